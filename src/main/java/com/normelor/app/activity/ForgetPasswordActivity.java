/*
 * First step of resetting a password: the user enters a mobile number and an SMS code. The confirm
 * button is enabled only while both fields pass the AppUtil checks; text watchers on both fields
 * repeat the check after every edit. Tapping the code label requests a text SMS code. A successful
 * SecurityEvent starts a 60-second countdown that keeps the label disabled. Confirm asks the user
 * manager to check the code, and a successful UserEvent opens ResetPasswordActivity with the
 * number and code. Both event handlers first close the progress dialog that the click opened.
 */
package com.normelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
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
import com.sdk.event.user.SecurityEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.utils.Constants;
import com.ui.widget.text.ClearEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordActivity extends BaseActivity {


    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.et_username)
    ClearEditText etUsername;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_get_verification)
    LinearLayout llGetVerification;
    @BindView(R.id.tv_phone_label)
    TextView tvPhoneLabel;
    @BindView(R.id.tv_verification)
    TextView tvVerification;
    @BindView(R.id.et_verification)
    ClearEditText etVerification;
    @BindView(R.id.ll_verification)
    LinearLayout llVerification;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.tv_voice_code)
    TextView tvVoiceCode;
    /**
     * The resend countdown; a new code replaces it, and onDestroy stops it.
     */
    private CountDownTimer cdt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        initData();
        setTitle(tvTitle, "重置密码");
        onBack(llLeft);
    }

    public void initData() {
        // The watchers only run when text changes, so the disabled starting state has to be set
        // here.
        btnOk.setClickable(false);
        btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);

        // Each watcher checks both fields, so editing either one can change the button. For
        // example, with a valid number, clearing the code turns the button gray again.
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads both fields directly instead of using s, which only holds the field that
                // changed.
                if (AppUtil.isMobile(etUsername.getText().toString()) && AppUtil.checkSms(etVerification.getText().toString())) {
                    btnOk.setClickable(true);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_green_selector);
                } else {
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);
                }
            }
        });

        etVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (AppUtil.isMobile(etUsername.getText().toString()) && AppUtil.checkSms(etVerification.getText().toString())) {
                    btnOk.setClickable(true);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_green_selector);
                } else {
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);
                }
            }
        });
    }

    @OnClick({R.id.tv_verification, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_verification:
                // A code is requested only for a number that passes AppUtil.isMobile; the dialog
                // stays open until a SecurityEvent closes it.
                if (AppUtil.isMobile(etUsername.getText().toString())) {
                    showProgressDialog(mContext, "", true, null);
                    getService().getLoginManager().getVerificationCode(etUsername.getText().toString(), Constants.VERIFY_TYPE.FORGET_PASS, Constants.SMS_TYPE.TEXT);
                } else {
                    showToast("您输入的手机号码不正确！");
                }
                break;
            case R.id.btn_ok:
                // Reached only while the watchers have made the button clickable. The outcome
                // arrives as a UserEvent.
                showProgressDialog(mContext, "", true, null);
                getService().getUserManager().checkForgetPasswordSms(etUsername.getText().toString(), etVerification.getText().toString());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(SecurityEvent event) {
        // Closes the dialog for every SecurityEvent, including kinds that fall through to default.
        disProgressDialog();
        switch (event.getEvent()) {
            case SEND_VERIFY_CODE_SUCCESS:
                // Cancels a running countdown first, so two timers never write to the label at
                // once.
                if (cdt != null) {
                    cdt.cancel();
                }
                // Runs for 60000 ms with a tick every 1000 ms. The label shows the whole seconds
                // left by integer division; for example, 45500 ms left shows 45s.
                cdt = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // onDestroy cancels the countdown; these checks skip a tick that comes
                        // after unbind has cleared the views.
                        if (tvVerification != null) {
                            tvVerification.setEnabled(false);
                            tvVerification.setClickable(false);
                            tvVerification.setText("已发送(" + millisUntilFinished / 1000 + "s)");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the label is re-enabled so another code can be
                        // requested.
                        if (tvVerification != null) {
                            tvVerification.setEnabled(true);
                            tvVerification.setClickable(true);
                            tvVerification.setText("重新获取");
                        }
                    }
                }.start();
                break;
            case SEND_VERIFY_CODE_FAILED:
                showToast(event.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * Overrides the base class's UserEvent handler. Results from the code check are delivered here
     * on the main thread.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserEvent event) {
        disProgressDialog();
        switch (event.getEvent()) {
            case CHECK_FORGET_SMS_SUCCES:
                // The number and code are read from the fields as they are when the event arrives.
                Intent intent = new Intent(mContext, ResetPasswordActivity.class);
                intent.putExtra("mobile", etUsername.getText().toString());
                intent.putExtra("code", etVerification.getText().toString());
                startActivity(intent);
                break;
            case CHECK_FORGET_SMS_FAILED:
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
        // Stops the countdown so that it does not keep ticking after the activity is gone.
        if (cdt != null) {
            cdt.cancel();
        }
    }
}
