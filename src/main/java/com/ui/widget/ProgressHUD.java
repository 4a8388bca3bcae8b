/*
 * Shows a modal spinner dialog with an optional message. show builds, configures and displays it,
 * then returns it so the caller can dismiss it later.
 */
package com.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.normelor.app.R;

/**
 * A small loading dialog: a spinner with an optional message.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context, R.style.ProgressHUD);
        setContentView(R.layout.progress_hud);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        TextView tv = (TextView) dialog.findViewById(R.id.tv_hud_message);
        // An empty or null message hides the text view, leaving only the spinner.
        if (TextUtils.isEmpty(message)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(message);
        }
        dialog.setCancelable(cancelable);
        // A touch outside never cancels. Back cancels only when cancelable is true, and then the
        // listener, which may be null, runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
