/*
 * Login screen. The password form sends phone and password through the login manager, and the QQ
 * and WeChat rows go through ShareUtil authorization. The result arrives as a LoginEvent on the
 * main thread. logging marks that this screen started a login, which decides whether a failure is
 * shown and whether success opens MainActivity. Any success closes the screen.
 */
package com.normelor.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normelor.app.activity.ForgetPasswordActivity;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.ShareUtil;
import com.sdk.event.user.LoginEvent;
import com.ui.widget.text.ClearEditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Password login and QQ/WeChat login. Opened for a LOGIN event (with "index") it returns to the
 * screen that asked; opened after a logout it goes on to the main screen.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_username)
    ClearEditText etUsername;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;

    /** Set once this screen has sent a login; a login made elsewhere (auto-login after register) only closes it. */
    private boolean logging;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setTitle(tvTitle, "登录");
        onBack(llLeft);
        // An optional mobile extra prefills the username field.
        String mobile = getIntent().getStringExtra("mobile");
        if (mobile != null) {
            etUsername.setText(mobile);
        }
    }

    @OnClick({R.id.btn_login, R.id.tv_register, R.id.tv_forget, R.id.ll_qq, R.id.ll_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The phone is trimmed but the password is not, so spaces in the password are sent
                // as typed.
                String phone = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                    showToast("请输入手机号和密码");
                    return;
                }
                // Set before the request so that the result event is treated as this screen's own.
                logging = true;
                // Closed again by either LOGIN_SUCCESS or LOGIN_FAILED.
                showProgressDialog(mContext, "登录中", true, null);
                getService().getLoginManager().login(phone, password);
                break;
            case R.id.tv_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                break;
            case R.id.ll_qq:
                logging = true;
                // Unlike the password path, no progress dialog is shown.
                new ShareUtil(mContext).authorize(ShareSDK.getPlatform(QQ.NAME), 0);
                break;
            case R.id.ll_wechat:
                logging = true;
                new ShareUtil(mContext).authorize(ShareSDK.getPlatform(Wechat.NAME), 0);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onDataSynEvent(LoginEvent event) {
        switch (event.getEvent()) {
            case LOGIN_SUCCESS:
                disProgressDialog();
                // Only a login this screen sent, with the screen opened without an index extra,
                // goes on to MainActivity; with index the screen just closes and returns to the
                // screen below it.
                if (logging && !getIntent().hasExtra("index")) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    // CLEAR_TOP reuses a MainActivity already in the task and closes the screens
                    // above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                // Runs for any success, including one this screen did not start.
                finish();
                break;
            case LOGIN_FAILED:
                disProgressDialog();
                if (logging) {
                    // A failure from a login sent elsewhere only dismisses the dialog.
                    showToast(event.getMsg());
                }
                break;
            default:
                break;
        }
    }
}
