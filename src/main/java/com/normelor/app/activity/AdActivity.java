/*
 * Shows a full-screen start-up ad from a stored start-up image, counts down on a background
 * thread, then opens MainActivity. The countdown thread and the skip button both reach jump, which
 * opens the main screen and finishes this one. The finishing check in jump keeps the second caller
 * from opening it again. The back key is swallowed, so only skip or the end of the countdown
 * leaves the screen.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.normelor.app.MainActivity;
import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;
import com.bumptech.glide.Glide;
import com.sdk.bean.StartImage;
import com.sdk.utils.CollectionUtil;

public class AdActivity extends BaseActivity {


    @BindView(R.id.activity_splash)
    RelativeLayout activitySplash;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    private int secondsLeft;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //全屏，隐藏状态栏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        ButterKnife.bind(this);
        StartImage startImage = (StartImage) PreferencesUtil.getObject(mContext, AppConstants.startImage);
        // Only the first image in the stored list is loaded. With an empty list, or if the
        // activity is already finishing, ivBg keeps its layout drawable.
        if (!CollectionUtil.isEmpty(startImage.getStartup_image())&&!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load(startImage.getStartup_image().get(0)).crossFade().placeholder(R.drawable.splash).into(ivBg);
        }
        init();
    }

    private void init() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // i runs 4, 3, 2, 1 with a one-second sleep before each value. The label shows
                    // 4 after one second and 1 after four, and jump runs after that, so 0 is never
                    // shown.
                    for (int i = 4; i > 0; i--) {
                        Thread.sleep(1000);
                        // Written on the worker thread and read on the main thread inside the
                        // posted Runnable, which takes the value at run time, not at post time.
                        secondsLeft = i;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Views can already be unbound by onDestroy while the thread keeps
                                // posting, hence the null check.
                                if (tvSkip!=null){
                                    tvSkip.setText(secondsLeft+" 跳转");
                                }
                            }
                        });
                    }
                    // Here jump runs on the worker thread, not the main thread.
                    jump();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    private void jump() {
        // 已跳转过（如点击跳过后倒计时结束）则不再重复打开
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.tv_skip)
    public void onViewClicked() {
       // If the countdown later reaches jump, the finishing check makes that call return without
       // opening MainActivity a second time.
       jump();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        // Every key except back keeps its normal handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Binds again to get an Unbinder, then releases the view references, which the countdown
        // runnable's null check relies on.
        Unbinder unbinder = ButterKnife.bind(this);
        unbinder.unbind();
    }
}
