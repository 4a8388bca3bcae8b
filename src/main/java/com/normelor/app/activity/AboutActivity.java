/*
 * Shows an about screen with the installed version name, a link to the service agreement page and
 * an on-demand update check. A click on the update row asks the service's update manager for
 * update info; the answer arrives later as an UpdateEvent handled on the main thread. There a
 * status of 0 gives a toast, while 1 and 2 both hand the upgrade data to sendRequest.
 */
package com.normelor.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.AppUtil;
import com.sdk.bean.UpdateInfo;
import com.sdk.event.system.UpdateEvent;
import com.sdk.utils.Constants;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;
    @BindView(R.id.rl_agreement)
    RelativeLayout rlAgreement;
    @BindView(R.id.rl_my_head)
    RelativeLayout rlMyHead;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come after setContentView so the @BindView fields resolve against the
        // inflated layout. initData below writes to tvVersion and depends on that.
        ButterKnife.bind(this);
        setTitle(tvTitle,"关于我们");
        onBack(llLeft);
        initData();
    }

    public void initData() {
        // The version name is read at runtime through AppUtil and appended to a fixed prefix.
        tvVersion.setText("当前版本:"+ AppUtil.getVersionName(mContext));
    }

    @OnClick({R.id.rl_update, R.id.rl_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_update:
                // Nothing is returned here. The outcome comes back through
                // onDataSynEvent(UpdateEvent).
                getService().getUpdateManager().getUpdateInfo();
                break;
            case R.id.rl_agreement:
            // The page address is the server base constant with a fixed path appended.
            WebUrlActivity.invoke(mContext, Constants.SERVER_H5 +"apis/data/reg_protocol", "服务协议");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UpdateEvent event) {
        switch (event.getEvent()) {
            // Only the success event is acted on; any other UpdateEvent type is ignored by this
            // screen.
            case GET_UPDATE_INFO_SUCCESS:
                UpdateInfo updateInfo = event.getUpdateInfo();
                if (updateInfo != null) {
                    int status = Integer.valueOf(updateInfo.getUpgrade_status());
                    // A status other than 0, 1 or 2 matches no case, so nothing is shown.
                    switch (status) {
                        case 0://未更新
                            showToast("未检测到新版本");
                            break;
                        case 1:
                             sendRequest(updateInfo.getUpgrade());
                            break;
                        case 2:
                             sendRequest(updateInfo.getUpgrade());
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Binds again to get an Unbinder, then releases the view references it holds.
        Unbinder unbinder = ButterKnife.bind(this);
        unbinder.unbind();
    }

}
