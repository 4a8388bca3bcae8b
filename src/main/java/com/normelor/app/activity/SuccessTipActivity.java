/*
 * Shows a full-screen confirmation page with an optional "tip" text, then returns to MainActivity
 * either after a three-second countdown on a background thread or when the back-home link is
 * tapped. Both paths call the synchronized jump, so the countdown and a tap cannot both start
 * MainActivity. jump opens MainActivity with index 0 and CLEAR_TOP, then finishes this page.
 */
package com.normelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normelor.app.MainActivity;
import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;

public class SuccessTipActivity extends BaseActivity {
    private Handler handler = new Handler();
    @BindView(R.id.activity_splash)
    LinearLayout activitySplash;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_back_home)
    TextView tvBackHome;
    private String tip = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen window flag is added before super.onCreate and setContentView, so the
        // layout is created in a fullscreen window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_tip);
        ButterKnife.bind(this);
        tip = getIntent().getStringExtra("tip");
        // A missing or empty "tip" extra keeps the layout's default text.
        if (!TextUtils.isEmpty(tip)) {
            tvTip.setText(tip);
        }
        init();
    }

    /**
     * The loop runs for i = 3, 2, 1 with a one-second sleep each, so jump is called from this
     * background thread after about three seconds; an interrupt skips the jump.
     */
    private void init() {
        new Thread() {
            @Override
            public void run() {
                try {
                    int i = 3;
                    while (i > 0) {
                        Thread.sleep(1000);
                        secondsLeft = i--;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    jump();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    private int secondsLeft;

    private synchronized void jump() {
        // Once back-home or back has closed the tip, the countdown thread's jump does nothing.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, MainActivity.class);
        intent.putExtra("index", 0);
        // CLEAR_TOP makes an existing MainActivity in the task come to the top, removing the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.tv_back_home)
    public void onViewClicked() {
        jump();
    }
}
