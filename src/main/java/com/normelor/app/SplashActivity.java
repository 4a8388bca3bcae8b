/*
 * Full-screen launch screen that waits about one second, or until the skip button is tapped, then
 * hands over to the next screen and finishes. jump picks the guide page while the guidePage
 * preference is false. Otherwise it picks AdActivity when the cached StartImage, stored by
 * MainActivity, has startup images, and MainActivity when it has none. The back key is swallowed,
 * so pressing back cannot cut the wait short.
 */
package com.normelor.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normelor.app.activity.AdActivity;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;
import com.sdk.bean.StartImage;
import com.sdk.utils.CollectionUtil;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.btn_skip)
    Button btnSkip;
    @BindView(R.id.activity_splash)
    LinearLayout activitySplash;

    /**
     * Count shown on the skip button; the timer thread writes it and the main thread reads it.
     */
    private int secondsLeft;
    /**
     * Created with the activity on the main thread, so posted runnables touch views on that
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is full-screen when the
        // layout appears.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        new Thread() {
            public void run() {
                try {
                    // The loop runs once (i = 1): after 1000 ms the label shows the count 1, and
                    // then jump runs from this thread.
                    for (int i = 1; i > 0; i--) {
                        sleep(1000);
                        secondsLeft = i;
                        // 向主线程发消息，在handler中更新UI
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the label update once the activity is no longer valid or
                                // its views are unbound.
                                if (isValidContext(mContext) && btnSkip != null) {
                                    btnSkip.setText("跳转" + secondsLeft);
                                }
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

    private synchronized void jump() {
        // The timer thread and the skip button both end here; only the first leaves the splash.
        if (isFinishing()) {
            return;
        }
        StartImage startImage = (StartImage) PreferencesUtil.getObject(mContext, AppConstants.startImage);
        // Defaults to false, so a first launch goes to the guide page.
        boolean guideSeen = (boolean) PreferencesUtil.get(mContext, AppConstants.guidePage, false);
        if (!guideSeen) {
            Intent it = new Intent(mContext, GuidePageActivity.class);
            startActivity(it);
        } else {
            Intent it;
            // A missing cache or an empty image list goes straight to MainActivity.
            if (startImage != null && !CollectionUtil.isEmpty(startImage.getStartup_image())) {
                it = new Intent(SplashActivity.this, AdActivity.class);
            } else {
                it = new Intent(SplashActivity.this, MainActivity.class);
            }
            startActivity(it);
        }
        finish();
    }

    @OnClick(R.id.btn_skip)
    public void onViewClicked() {
        jump();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and does nothing, so only the timer or the skip button leaves the
            // splash.
            isHandle = true;
        }
        if (!isHandle) {
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }
}
