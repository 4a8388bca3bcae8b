/*
 * Binds a phone number to the account, or replaces the bound one, depending on the BIND_PHONE_TYPE
 * extra read in onCreate. The user asks for an SMS code through the login manager, and the
 * SecurityEvent reply either starts a 60-second countdown that disables the request link or shows
 * an error. Watchers on the number and code fields keep the submit button clickable only while
 * both pass AppUtil's checks. A submit sends both values to the user manager, whose UserEvent
 * reply requests fresh user info and closes the screen on success. The single timer field is
 * shared by the event handler, which replaces it, and by onDestroy, which cancels it.
 */
package com.normelor.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.normelor.app.util.AppUtil;
import com.sdk.event.user.SecurityEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.utils.Constants;
import com.ui.widget.text.ClearEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePhoneActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_verification)
    LinearLayout llVerification;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.et_username)
    ClearEditText etUsername;
    @BindView(R.id.et_verification)
    ClearEditText etVerification;
    @BindView(R.id.ll_get_verification)
    LinearLayout llGetVerification;
    @BindView(R.id.tv_verification)
    TextView tvVerification;
    @BindView(R.id.tv_phone_label)
    TextView tvPhoneLabel;
    @BindView(R.id.tv_voice_code)
    TextView tvVoiceCode;

    private int BIND_PHONE_TYPE = 0;//绑定手机号 0为绑定手机号，1为修改手机号
    /**
     * The resend countdown; a new code replaces it, and onDestroy stops it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        // The mode must be read before the back button and initData branch on it. A missing extra
        // gives 0, the bind mode.
        BIND_PHONE_TYPE = getIntent().getIntExtra("BIND_PHONE_TYPE", 0);
        ButterKnife.bind(this);
        // In change mode, leaving asks for confirmation first, and only the dialog's confirm
        // button finishes the activity. Bind mode uses the plain back handler.
        if (BIND_PHONE_TYPE == 1) {
            llLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog(ChangePhoneActivity.this, 0, "确定放弃此操作吗?", "确定", "取消", new CommonAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog commonAlertDialog) {
                            commonAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    });
                }
            });
        } else {
            onBack(llLeft);
        }
        initData();
    }

    public void initData() {
        // This runs after ButterKnife.bind has registered the click handler, which makes the
        // button clickable, so disabling it here must come after that call.
        btnOk.setClickable(false);
        btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);
        // Values other than 0 and 1 leave the label's visibility, the title and the button text as
        // the layout set them.
        if (BIND_PHONE_TYPE == 0) {
            tvPhoneLabel.setVisibility(View.GONE);
            setTitle(tvTitle, "绑定手机号");
            btnOk.setText("绑定手机号");
        } else if (BIND_PHONE_TYPE == 1) {
            tvPhoneLabel.setVisibility(View.VISIBLE);
            setTitle(tvTitle, "更换手机号");
            btnOk.setText("更换手机号");
        }
        // Both watchers test both fields, so the button turns on only when the number passes
        // isMobile and the code passes checkSms at the same moment, whichever field was edited
        // last.
        etUsername.addTextChangedListener(new TextWatcher() {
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

    @OnClick({R.id.btn_ok, R.id.tv_verification})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // There are no checks here, because the watchers keep the button unclickable until
            // both fields are valid.
            case R.id.btn_ok:
                //绑定手机号
                showProgressDialog(mContext, "", true, null);
                getService().getUserManager().bindPhone(etUsername.getText().toString(), etVerification.getText().toString());
                break;
            case R.id.tv_verification:
                // The number is checked before any code is requested, and an invalid one only
                // produces a toast. The code is requested with the BIND_PHONE verify type in both
                // modes.
                if (AppUtil.isMobile(etUsername.getText().toString())) {
                    showProgressDialog(mContext, "", true, null);
                    getService().getLoginManager().getVerificationCode(etUsername.getText().toString(), Constants.VERIFY_TYPE.BIND_PHONE, Constants.SMS_TYPE.TEXT);
                } else {
                    showToast("您输入的手机号码不正确！");
                }
                break;
        }
    }

    //绑定手机号接口返回
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserEvent event) {
        // Every UserEvent dismisses the dialog, even events not handled below.
        disProgressDialog();
        switch (event.getEvent()) {
            case BIND_PHONE_SUCCES:
                showToast(event.getMsg());
                // Fresh user info is requested just before closing, and finish does not wait for
                // that reply.
                getService().getUserManager().getUserInfo();
                finish();
                break;
            case BIND_PHONE_FAILED:
                showToast(event.getMsg());
                break;
        }
    }

    //获取验证码接口回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(SecurityEvent event) {
        disProgressDialog();
        switch (event.getEvent()) {
            case SEND_VERIFY_CODE_SUCCESS://验证码发送成功
                // Cancelling first keeps the old timer's ticks from overwriting the new
                // countdown's text or re-enabling the link early.
                if (timer != null) {
                    timer.cancel();
                }
                // The countdown runs 60000 ms with 1000 ms ticks, and the label shows whole
                // seconds left; for example, 45500 ms left reads 45s. The link stays disabled
                // until onFinish enables it again and shows the resend text.
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // onDestroy cancels the timer. These checks skip updates once the bound
                        // views have been cleared.
                        if (tvVerification != null) {
                            tvVerification.setEnabled(false);
                            tvVerification.setClickable(false);
                            tvVerification.setText("已发送(" + millisUntilFinished / 1000L + "s)");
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
                // Each successful send starts a new timer in place of the running one.
                timer.start();
                break;
            // On failure the link's state is left unchanged, so a countdown that is already
            // running carries on.
            case SEND_VERIFY_CODE_FAILED:
                showToast(event.getMsg());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
        if (timer != null) {
            timer.cancel();
        }
    }
}
