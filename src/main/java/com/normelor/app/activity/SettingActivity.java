/*
 * Shows a settings screen with the signed-in account's id, bind-state icons for phone, WeChat and
 * QQ, and the current cache size, plus entries that open account binding, password change and
 * about screens, clear the cache or log out. Computing the cache size and clearing the cache both
 * run on background threads. Those threads write the shared `size` field and post message code 0
 * or 1 to a main-thread Handler, which either shows the size or, after a clear, toasts and starts
 * a fresh size calculation. Clearing the cache and logging out each wait for a confirmation
 * dialog.
 */
package com.normelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.CommonAlertDialog;

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.FileCacheUtils;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.lr_pass_change)
    RelativeLayout lrPassChange;
    @BindView(R.id.rl_clear_data)
    RelativeLayout rlClearData;
    @BindView(R.id.tv_clear_data)
    TextView tvClearData;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.rl_account_bind)
    RelativeLayout rlAccountBind;
    @BindView(R.id.ll_logout)
    LinearLayout llLogout;
    @BindView(R.id.btn_logout)
    Button btnLogout;
    @BindView(R.id.tv_pass)
    TextView tvPass;
    @BindView(R.id.rl_account)
    RelativeLayout rlAccount;
    @BindView(R.id.iv_wechat)
    ImageView ivWechat;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;

    /**
     * Written by the worker thread in showClearData and read on the main thread when message 0
     * arrives; message 0 is only sent after a non-empty value has been stored here.
     */
    private String size = "";
    /**
     * Built without a Looper argument, so it binds to the thread constructing the activity, the
     * main thread, which lets handleMessage touch views; code 1 re-runs showClearData so the label
     * shows the post-clear size.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tvClearData.setText(size);
                    break;
                case 1:
                    showToast("\u6e05\u9664\u6210\u529f");
                    showClearData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setTitle(tvTitle, "\u8bbe\u7f6e");
        onBack(llLeft);
        // Runs after ButterKnife.bind because initData writes to the bound views.
        initData();
    }

    /**
     * Starts the asynchronous size lookup first, then fills the account block from the inherited
     * `user`; when there is no user both the login block and the logout block are hidden.
     */
    public void initData() {
        showClearData();
		/*账号绑定信息*/
        if (user != null) {
            llLogin.setVisibility(View.VISIBLE);
            if (user != null) {
                String uid = String.valueOf(user.getUid());
                tvAccount.setText(uid);
            }

            // Only a flag of exactly 1 swaps in the "on" icon; any other value leaves whatever
            // drawable the layout declares.
            if (user.getBind_phone() == 1) {
                ivPhone.setImageResource(R.drawable.phone_on);
            }

            if (user.getBind_wx() == 1) {
                ivWechat.setImageResource(R.drawable.weixin_on);
            }

            if (user.getBind_qq() == 1) {
                ivQq.setImageResource(R.drawable.qq_on);
            }
        } else {
            llLogin.setVisibility(View.GONE);
            llLogout.setVisibility(View.GONE);
        }
    }

    @OnClick({2131689833, 2131689855, 2131689859, 2131689862, 2131689865, 2131689867})
    public void onViewClicked(View view) {
        // One Intent is created up front but only the account-bind branch uses it, passing the
        // whole user under the "userInfo" extra.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_account_bind:
                intent.setClass(mContext, AccountBindActivity.class);
                intent.putExtra("userInfo", user);
                startActivity(intent);
                break;
            case R.id.lr_pass_change:
                startActivity(new Intent(mContext, ChangePasswordActivity.class));
                break;
            case R.id.rl_clear_data:
                alertDialog(this, 0, "\u786e\u5b9a\u8981\u6e05\u7a7a\u7f13\u5b58\u5417?", "\u786e\u5b9a", "\u53d6\u6d88", new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog sweetAlertDialog) {
                        // The clear runs off the main thread; message 1 is posted only if
                        // clearAllCache returns normally, so on an exception the size label is not
                        // refreshed.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    FileCacheUtils.clearAllCache(mContext);
                                    handler.sendEmptyMessage(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        // The dialog closes immediately rather than waiting for the clearing
                        // thread to finish.
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(mContext,AboutActivity.class));
                break;
            case R.id.btn_logout:

                alertDialog(this, 0, "\u786e\u5b9a\u8981\u9000\u51fa\u5417?", "\u786e\u5b9a", "\u53d6\u6d88", new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog sweetAlertDialog) {
                        // Logout is delegated to the service's login manager; this method does not
                        // finish the activity itself.
                        getService().getLoginManager().logout();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                break;
        }
    }

    /**
     * Posts message 0 only when the computed size is non-empty, so an empty result or an exception
     * leaves the label's previous text in place.
     */
    public void showClearData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    size = FileCacheUtils.getTotalCacheSize(mContext);
                    if (!TextUtils.isEmpty(size)) {
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
