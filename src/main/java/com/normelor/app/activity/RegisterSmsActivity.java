/*
 * Registration step after the mobile number is entered. It requests a text or voice code for that
 * number and enables submit only when the password and the code both pass AppUtil's checks. Submit
 * calls register. A RegisterEvent success logs in with the same mobile and password, and a
 * LoginEvent success opens SuccessTipActivity with a congratulation tip and finishes. A successful
 * code send starts a 60-second countdown that blocks resending. Each request shows a progress
 * dialog, and the handler for its result dismisses it.
 */
package com.normelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.AppUtil;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.RegisterEvent;
import com.sdk.event.user.SecurityEvent;
import com.sdk.utils.Constants;
import com.ui.widget.text.ClearEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证码
 */
public class RegisterSmsActivity extends BaseActivity {
    @BindView(R.id.tv_phone_label)
    TextView tvPhoneLabel;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.et_sms)
    ClearEditText etSms;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.tv_verification)
    TextView tvVerification;
    @BindView(R.id.ll_get_verification)
    LinearLayout llGetVerification;
    @BindView(R.id.tv_voice_code)
    TextView tvVoiceCode;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;

    /**
     * Mobile number from the "mobile" extra; it is used for code requests, registration and the
     * automatic login.
     */
    private String mobile = "";
    /**
     * Saved when submit is tapped so the automatic login after registration uses exactly the
     * password that was registered.
     */
    private String password = "";
    /**
     * The resend countdown; a new code replaces it, and onDestroy stops it.
     */
    private CountDownTimer cdt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_sms);
        ButterKnife.bind(this);
        // 获取手机号
        mobile = getIntent().getStringExtra("mobile");
        initData();
    }

    public void initData() {
        // 界面初始化，显示手机号，按钮不可点击
        btnOk.setClickable(false);
        btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);
        // Masks the middle digits. Example: "12345678901" shows "123****8901". A number shorter
        // than 11 characters leaves the label as the layout has it.
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
            String phone = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
            tvPhone.setText(phone);
        }

        // Both fields get the same watcher, so editing either one re-evaluates both, and the
        // button is green and clickable only while both values pass.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 密码和验证码都有效才可以点击
                if (AppUtil.checkPass(etPassword.getText().toString()) && AppUtil.checkSms(etSms.getText().toString())) {
                    btnOk.setClickable(true);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_green_selector);
                } else {
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);
                }
            }
        });

        etSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AppUtil.checkPass(etPassword.getText().toString()) && AppUtil.checkSms(etSms.getText().toString())) {
                    btnOk.setClickable(true);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_green_selector);
                } else {
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);
                }
            }
        });
    }

    @OnClick({R.id.btn_ok, R.id.tv_verification, R.id.tv_agreement, R.id.tv_voice_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // The progress dialog stays up through registration and the automatic login that
                // follows. It is dismissed on REGISTER_FAILED or by the LoginEvent handler.
                showProgressDialog(mContext, "", true, null);
                String reg_address = "";
                password = etPassword.getText().toString();
                getService().getLoginManager().register(mobile, password, etSms.getText().toString(), reg_address);
                break;
            case R.id.tv_verification:
                showProgressDialog(mContext, "", true, null);
                // Text and voice codes use the same call with a different SMS_TYPE; both results
                // arrive as a SecurityEvent.
                getService().getLoginManager().getVerificationCode(mobile, Constants.VERIFY_TYPE.REGISTER, Constants.SMS_TYPE.TEXT);
                break;
            case R.id.tv_voice_code:
                showProgressDialog(mContext, "", true, null);
                getService().getLoginManager().getVerificationCode(mobile, Constants.VERIFY_TYPE.REGISTER, Constants.SMS_TYPE.VOICE);
                break;
            case R.id.tv_agreement:
                // Opens the registration protocol page, found under SERVER_H5, in WebUrlActivity.
                WebUrlActivity.invoke(mContext, Constants.SERVER_H5 + "apis/data/reg_protocol", "服务协议");
                break;
        }
    }

    /**
     * ASYNC mode delivers this on a background thread. Success leaves the progress dialog open and
     * starts the login, whose LoginEvent ends the flow.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(RegisterEvent event) {
        switch (event.getEvent()) {
            case REGISTER_SUCCESS:
                // 注册成功自动登录
                getService().getLoginManager().login(mobile, password);
                break;
            case REGISTER_FAILED:
                disProgressDialog();
                showToast(event.getMsg());
                break;
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(LoginEvent event) {
        disProgressDialog();

        switch (event.getEvent()) {
            case LOGIN_SUCCESS:
                Intent intent = new Intent(mContext, SuccessTipActivity.class);
                // With CLEAR_TOP, if SuccessTipActivity is already in the task, the activities
                // above it are cleared instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tip", "恭喜您注册成功！");
                startActivity(intent);
                finish();
                break;
            case LOGIN_FAILED:
                showToast(event.getMsg());
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(SecurityEvent event) {
        disProgressDialog();
        switch (event.getEvent()) {
            case SEND_VERIFY_CODE_SUCCESS:
                // The phone label appears only once a code has actually been sent.
                tvPhoneLabel.setVisibility(View.VISIBLE);
                // 验证码倒计时
                if (cdt != null) {
                    cdt.cancel();
                }
                // 60000 ms in 1000 ms ticks. Example: 45300 ms remaining shows "已发送(45s)" through
                // integer division. onFinish enables the link again as "重新获取".
                cdt = new CountDownTimer(60000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // onDestroy cancels the timer; these checks skip a tick that comes after
                        // unbind has cleared the views.
                        if (tvVerification != null) {
                            tvVerification.setEnabled(false);
                            tvVerification.setClickable(false);
                            tvVerification.setText("已发送(" + millisUntilFinished / 1000 + "s)");
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (tvVerification != null) {
                            tvVerification.setEnabled(true);
                            tvVerification.setClickable(true);
                            tvVerification.setText("重新获取");
                        }

                    }
                };
                cdt.start();
                break;
            case SEND_VERIFY_CODE_FAILED:
                showToast(event.getMsg());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view fields, and cancelling the timer stops further ticks; the null
        // checks in onTick cover a tick that slips in between.
        ButterKnife.bind(this).unbind();
        if (cdt != null) {
            cdt.cancel();
        }
    }
}
