/*
 * First registration screen: it takes a phone number, asks the server whether that number is
 * registered, and moves on to the matching next screen. The next button stays grey and unclickable
 * until AppUtil.isMobile accepts the text. Tapping it shows a progress dialog and calls
 * checkUserPhone, whose answer comes back as a LoginEvent. CHECK_USER_EXIST opens
 * RegisterPhoneExistActivity and CHECK_NO_SUCH_USER opens RegisterSmsActivity, both with the
 * number under "mobile". An unknown failure shows the server's message.
 */
package com.normelor.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normelor.app.activity.RegisterPhoneExistActivity;
import com.normelor.app.activity.RegisterSmsActivity;
import com.normelor.app.activity.WebUrlActivity;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.AppUtil;
import com.sdk.event.user.LoginEvent;
import com.sdk.utils.Constants;
import com.ui.widget.text.ClearEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;
    @BindView(R.id.tv_login_logo2)
    TextView tvLoginLogo2;
    @BindView(R.id.et_username)
    ClearEditText etUsername;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_show_login)
    TextView tvShowLogin;
    @BindView(R.id.tv_show_agreement)
    TextView tvShowAgreement;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind. Binding @OnClick sets a click listener, which makes the
        // button clickable again, so disabling it before binding would not hold.
        initData();
    }

    /**
     * 手机号为1开头的11位时才可点击下一步
     */
    public void initData() {
        // Starts disabled because the field is empty at launch.
        btnLogin.setClickable(false);
        btnLogin.setBackgroundResource(R.drawable.btn_bg_gray_selector);
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 11 digits starting with "1": "12345678901" enables the button, "138-0000-00"
                // and a 10-digit input do not.
                if (AppUtil.isMobile(etUsername.getText().toString())) {
                    btnLogin.setClickable(true);
                    btnLogin.setBackgroundResource(R.drawable.btn_bg_green_selector);
                } else {
                    btnLogin.setClickable(false);
                    btnLogin.setBackgroundResource(R.drawable.btn_bg_gray_selector);
                }
            }
        });
    }

    @OnClick({R.id.btn_login, R.id.btn_back, R.id.tv_show_login, R.id.tv_show_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // onDataSynEvent closes the dialog when any LoginEvent arrives.
                showProgressDialog(mContext, "", true, null);
                getService().getLoginManager().checkUserPhone(etUsername.getText().toString());
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_show_login:
                // LoginActivity opens on top, and this screen stays in the back stack.
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_show_agreement:
                // Opens the registration agreement page from the H5 server in WebUrlActivity, with
                // the given title.
                WebUrlActivity.invoke(mContext, Constants.SERVER_H5 + "apis/data/reg_protocol", "服务协议");
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    @Override
    public void onDataSynEvent(LoginEvent event) {
        // Runs on a background thread. The dialog is dismissed for every LoginEvent, including
        // ones this switch ignores.
        disProgressDialog();
        switch (event.getEvent()) {
            case CHECK_USER_EXIST:
                Intent intent = new Intent(mContext, RegisterPhoneExistActivity.class);
                // The number is read from the field when the answer arrives, not when the request
                // was sent.
                intent.putExtra("mobile", etUsername.getText().toString());
                startActivity(intent);
                break;
            case CHECK_NO_SUCH_USER:
                Intent intentSMS = new Intent(mContext, RegisterSmsActivity.class);
                intentSMS.putExtra("mobile", etUsername.getText().toString());
                startActivity(intentSMS);
                break;
            case CHECK_FAILED_UNKNOWN_REASON:
                showToast(event.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }
}
