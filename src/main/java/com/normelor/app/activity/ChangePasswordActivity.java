/*
 * Changes the account password. Three fields are watched so that the confirm button turns
 * clickable and green only while every field passes AppUtil.checkPass. A click then checks again
 * for blank fields and for a mismatch between the two new entries before asking the user manager
 * to change the password. The reply comes back through the event bus, where onDataSynEvent closes
 * the progress dialog the click opened and then either finishes the screen or shows the message
 * carried by the event.
 */
package com.normelor.app.activity;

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

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.AppUtil;
import com.sdk.event.user.UserEvent;
import com.ui.widget.text.ClearEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePasswordActivity extends BaseActivity {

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
    @BindView(R.id.tv_phone_label)
    TextView tvPhoneLabel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.et_old)
    ClearEditText etOld;
    @BindView(R.id.et_new)
    ClearEditText etNew;
    @BindView(R.id.et_new_1)
    ClearEditText etNew1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Binding has to come before the lines below, because it fills every view field.
        // Registering the btn_ok click handler also makes the button clickable, which the
        // setClickable(false) that follows then undoes.
        ButterKnife.bind(this);
        setTitle(tvTitle, "修改密码");
        onBack(llLeft);
        // The button starts disabled and grey, and only the watchers below can turn it on.
        btnOk.setClickable(false);
        btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);
        // Each of the three watchers runs the same test over all three fields, not just its own,
        // so editing any one field re-evaluates the button. For example, if the old and new fields
        // pass but the confirmation fails checkPass, the button stays grey.
        etOld.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AppUtil.checkPass(etOld.getText().toString()) && AppUtil.checkPass(etNew.getText().toString())
                        && AppUtil.checkPass(etNew1.getText().toString())) {
                    btnOk.setClickable(true);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_green_selector);
                } else {
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);
                }

            }
        });
        etNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AppUtil.checkPass(etOld.getText().toString()) && AppUtil.checkPass(etNew.getText().toString())
                        && AppUtil.checkPass(etNew1.getText().toString())) {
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
                if (AppUtil.checkPass(etOld.getText().toString()) && AppUtil.checkPass(etNew.getText().toString())
                        && AppUtil.checkPass(etNew1.getText().toString())) {
                    btnOk.setClickable(true);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_green_selector);
                } else {
                    btnOk.setClickable(false);
                    btnOk.setBackgroundResource(R.drawable.btn_bg_gray_selector);
                }

            }
        });
    }

    /**
     * This runs only while the button is clickable, yet it repeats its own checks because they are
     * different rules from checkPass: text that is blank after trimming is rejected, and the two
     * new entries must match exactly.
     */
    @OnClick(R.id.btn_ok)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Blankness is tested on trimmed text, but the untrimmed text is what gets
                // compared and sent. So "   " is refused, while " abc " is sent with its spaces.
                if (TextUtils.isEmpty(etOld.getText().toString().trim())) {
                    showToast("旧密码不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(etNew.getText().toString().trim())) {
                    showToast("新密码不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(etNew1.getText().toString().trim())) {
                    showToast("确认密码不能为空！");
                    return;
                }
                // The comparison is exact, so "abc" and "abc " count as different entries.
                if (!etNew.getText().toString().equals(etNew1.getText().toString())) {
                    showToast("两次密码输入不一至！");
                    return;
                }
                // The dialog stays up until onDataSynEvent dismisses it when a user event arrives.
                showProgressDialog(mContext, "", true, null);
                getService().getUserManager().changePassword(etOld.getText().toString(), etNew.getText().toString());
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(UserEvent event) {
        // The dialog is dismissed for every UserEvent, including events other than the two handled
        // below.
        disProgressDialog();
        switch (event.getEvent()) {
            case CHANGE_PASSWORD_SUCCESS:
                showToast("密码修改成功");
                // Success ends this activity right after the toast.
                finish();
                break;
            case CHANGE_PASSWORD_FAILED:
                // On failure the screen stays open with the fields as typed, so the user can
                // correct them and press the button again.
                showToast(event.getMsg());
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }
}
