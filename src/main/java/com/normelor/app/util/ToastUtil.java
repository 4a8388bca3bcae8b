/*
 * Builds a Toast around a custom inflated layout, either a centred message or a top-left banner
 * with a title, a message and a Glide-loaded icon. show() displays it once for the long duration.
 * show(time) keeps it on screen for about time milliseconds by re-showing it from a Handler loop
 * while canceled is false. A CountDownTimer ends the loop by calling hide when it finishes.
 */
package com.normelor.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.app.R;
import com.bumptech.glide.Glide;

public class ToastUtil {

    private Toast mToast;
    private TextView toast_msg;
    private TextView toast_name;
    private ImageView mImageView;
    private String message;
    /**
     * True while no timed display is running. show(time) starts one only in this state, and hide
     * sets it back.
     */
    private boolean canceled = true;
    private TimeCount timeCount;
    private Handler mHandler = new Handler();

    public ToastUtil(Context context, int layout, String message) {
        this.message = message;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(layout, null);
        toast_msg = (TextView) v.findViewById(R.id.toast_msg);
        toast_msg.setText(message);
        if (mToast == null) {
            mToast = new Toast(context);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(v);
    }

    public ToastUtil(Context context, int layout, String top, String message, String icon) {
        this.message = message;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(layout, null);
        toast_name = (TextView) v.findViewById(R.id.toast_name);
        toast_name.setText(top);
        toast_msg = (TextView) v.findViewById(R.id.toast_msg);
        toast_msg.setText(message);
        mImageView = (ImageView) v.findViewById(R.id.iv_pic);
        // The context must be an Activity for this cast, and no icon is loaded into one that is
        // finishing.
        if (!((Activity) context).isFinishing()) {
            Glide.with(context)
                    .load(icon)
                    .placeholder(R.drawable.ic_prop_star)
                    .into(mImageView);
        }
        if (mToast == null) {
            mToast = new Toast(context);
        }
        // Sits at the left edge, 120 dp below the top, converted to pixels.
        mToast.setGravity(Gravity.TOP | Gravity.LEFT, 0, Utils.dip2px(context, 120));
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(v);
    }

    public void show() {
        mToast.show();
    }

    public void show(int time) {
        // time is in milliseconds and ticks come every second, so show(3000) hides the toast after
        // about 3 s. A call while a display is running builds a new timer but never starts it.
        timeCount = new TimeCount(time, 1000);
        if (canceled) {
            timeCount.start();
            canceled = false;
            showUntilCancel();
        }
    }

    private void hide() {
        if (mToast != null) {
            mToast.cancel();
        }
        canceled = true;
    }

    private void showUntilCancel() {
        if (!canceled) {
            mToast.show();
            // Re-posting every 1 ms shows the toast again before it can expire. The chain stops at
            // the first run after hide sets canceled.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    showUntilCancel();
                }
            }, 1);
        }
    }

    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        @Override

        public void onTick(long millisUntilFinished) {
            // Each tick writes the same stored message back into the view.
            toast_msg.setText(message);
        }

        @Override

        public void onFinish() {
            hide();
        }
    }
}
