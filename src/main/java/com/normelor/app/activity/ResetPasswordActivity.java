/*
 * Sets a new password for the mobile number and verification code passed in the Intent. Watchers
 * on both fields enable the button only when each value passes AppUtil.checkPass. A click then
 * checks that the entries are non-empty and match before calling resetPassword. On success the
 * UserEvent handler clears user, calls AppManager.finishAllActivity and starts LoginActivity; on
 * failure it shows the message.
 */
package com.normelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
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

import com.normelor.app.LoginActivity;
import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.AppManager;
import com.normelor.app.util.AppUtil;
import com.sdk.event.user.UserEvent;
import com.ui.widget.text.ClearEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.et_new)
    ClearEditText etNew;
    @BindView(R.id.et_new_1)
    ClearEditText etNew1;
    @BindView(R.id.btn_ok)
    Button btnOk;
    /**
     * Mobile number and verification code from the launching Intent, passed unchanged to
     * resetPassword.
     */
    private String mobile;
    private String code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        setTitle(tvTitle, "重置密码");
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        onBack(llLeft);
        // Both watchers apply the same rule, so the button reflects both fields whichever one the
        // user edits.
        etNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 两次密码都输入就可以点击
                if (AppUtil.checkPass(etNew.getText().toString()) && AppUtil.checkPass(etNew1.getText().toString())) {
                    btnOk.setClickable(true);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_green_selector);
                } else {
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);
                }
            }
        });

        etNew1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 两次密码都输入就可以点击
                if (AppUtil.checkPass(etNew.getText().toString()) && AppUtil.checkPass(etNew1.getText().toString())) {
                    btnOk.setClickable(true);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_green_selector);
                } else {
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);
                }
            }
        });
    }


    @OnClick(R.id.btn_ok)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Emptiness is tested on trimmed text, but the untrimmed values are compared and
                // sent. So "   " counts as empty, and "ab " does not match "ab".
                if (TextUtils.isEmpty(etNew.getText().toString().trim())) {
                    showToast("密码不能为空！");
                } else if (TextUtils.isEmpty(etNew1.getText().toString().trim())) {
                    showToast("确认密码不能为空！");
                } else if (!etNew.getText().toString().equals(etNew1.getText().toString())) {
                    showToast("两次密码输入不一致！");
                } else {
                    showProgressDialog(mContext, "", true, null);
                    getService().getUserManager().resetPassword(mobile, etNew.getText().toString(), code);
                }
                break;
        }
    }

    /**
     * 事件回调
     */
    @Override
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(UserEvent event) {
        disProgressDialog();
        switch (event.getEvent()) {
            case RESET_PASSWORD_SUCCES:
                showToast("密码重置成功");
                // Clears the user field held by BaseActivity, so the login screen starts without
                // the previous user.
                user = null;
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent(mContext, LoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the login screen start from this context after
                // finishAllActivity has been called.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case RESET_PASSWORD_FAILED:
                showToast(event.getMsg());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Binding again and unbinding at once clears the @BindView fields to null.
        ButterKnife.bind(this).unbind();
    }
}
