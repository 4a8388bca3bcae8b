/*
 * Base for the app's alert dialogs. The constructor sets the given layout, loads the enter and
 * exit animations, and routes clicks on confirm_button and cancel_button to onClick. Setters fill
 * views by id and return the dialog as its subclass type D, so calls can be chained. onStart plays
 * modal_in and clears closing. dismissWithAnimation sets closing, plays modal_out, then dismisses
 * once that animation's duration has passed.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.normelor.app.R;

/**
 * What the app's alert dialogs share: a layout with optional title_text, cancel_button and
 * confirm_button, the modal_in / modal_out animations, and chained setters returning the dialog.
 * A button without a listener closes the dialog.
 */
public abstract class BaseAlertDialog<D extends BaseAlertDialog<D>> extends Dialog implements View.OnClickListener {

    /**
     * Receives the dialog typed as D, so a handler can call subclass setters or
     * dismissWithAnimation without a cast.
     */
    public interface OnSweetClick<D> {
        void onClick(D dialog);
    }

    private final View dialogView;
    private final Animation modalIn;
    private final Animation modalOut;
    private OnSweetClick<D> cancelListener;
    private OnSweetClick<D> confirmListener;
    /**
     * True from the start of dismissWithAnimation until the next onStart.
     */
    private boolean closing;

    /**
     * alertType picks the icon in the original alert dialog; these dialogs show what their layout holds instead.
     */
    protected BaseAlertDialog(Context context, int alertType, int layoutRes) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(layoutRes);
        // Animations run on the content root that holds the layout, not on the window.
        dialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        modalIn = OptAnimationLoader.loadAnimation(context, R.anim.modal_in);
        modalOut = OptAnimationLoader.loadAnimation(context, R.anim.modal_out);
        View confirm = findViewById(R.id.confirm_button);
        if (confirm != null) {
            confirm.setOnClickListener(this);
        }
        View cancel = findViewById(R.id.cancel_button);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
    }

    @SuppressWarnings("unchecked")
    protected D self() {
        // Holds because each subclass names itself as D, e.g. CommonAlertDialog extends
        // BaseAlertDialog<CommonAlertDialog>.
        return (D) this;
    }

    protected void setText(int id, CharSequence text) {
        TextView tv = (TextView) findViewById(id);
        // A layout without that id makes the setter a no-op instead of failing.
        if (tv != null) {
            tv.setText(text);
        }
    }

    public D setTitleText(String text) {
        setText(R.id.title_text, text);
        return self();
    }

    public D setConfirmText(String text) {
        setText(R.id.confirm_button, text);
        return self();
    }

    public D setCancelText(String text) {
        setText(R.id.cancel_button, text);
        return self();
    }

    public D showCancelButton(boolean show) {
        View cancel = findViewById(R.id.cancel_button);
        if (cancel != null) {
            cancel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return self();
    }

    public D setCancelClickListener(OnSweetClick<D> listener) {
        cancelListener = listener;
        return self();
    }

    public D setConfirmClickListener(OnSweetClick<D> listener) {
        confirmListener = listener;
        return self();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset so that a dialog shown again after an animated close can be closed again.
        closing = false;
        dialogView.startAnimation(modalIn);
    }

    /**
     * Plays modal_out, then dismisses; further calls while it plays do nothing.
     */
    public void dismissWithAnimation() {
        if (closing) {
            return;
        }
        closing = true;
        dialogView.startAnimation(modalOut);
        // Dismissal waits out modal_out, so if it lasts 300 ms the window closes about 300 ms
        // after the call.
        dialogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dismiss();
                } catch (IllegalArgumentException ignored) {
                    // the window went away with its activity
                }
            }
        }, modalOut.getDuration());
    }

    @Override
    public void onClick(View v) {
        // Any click not from cancel_button, which here means confirm_button, picks the confirm
        // listener.
        OnSweetClick<D> listener = v.getId() == R.id.cancel_button ? cancelListener : confirmListener;
        if (listener != null) {
            // A listener replaces the default close, so it must dismiss the dialog itself if the
            // dialog should close.
            listener.onClick(self());
        } else {
            dismissWithAnimation();
        }
    }
}
