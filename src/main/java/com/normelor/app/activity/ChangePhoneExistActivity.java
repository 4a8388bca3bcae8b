/*
 * Shows the account's bound phone number with its middle digits masked, and offers a button that
 * opens ChangePhoneActivity in change mode. The number is drawn from the inherited user object in
 * onCreate and again on every UserEvent after the base handler has run, so a change to that object
 * shows up here.
 */
package com.normelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.sdk.event.user.UserEvent;

import org.lorvolix.user.User;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePhoneExistActivity extends BaseActivity {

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
    @BindView(R.id.ll_login_exist)
    LinearLayout llLoginExist;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.btn_ok_exist)
    Button btnOkExist;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_exist);
        ButterKnife.bind(this);
        onBack(llLeft);
        initData(user);
    }

    public void initData(User userInfo) {
        // Masking needs at least 11 characters: the first three and characters 7 to 10 are kept,
        // so 12345678901 becomes 123****8901. An unbound or shorter number leaves the text as the
        // layout set it.
        if (userInfo.getBind_phone() == 1 && userInfo.getPhone().length() >= 11) {
            String phone = userInfo.getPhone().substring(0, 3) + "****"
                    + userInfo.getPhone().substring(7, 11);
            tvPhone.setText(phone);
        }
        setTitle(tvTitle, "个人信息");
    }

    @OnClick(R.id.btn_ok_exist)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok_exist://更换手机号
                Intent intent = new Intent(mContext, ChangePhoneActivity.class);
                // The extra value 1 selects change mode in that screen, which shows the phone
                // label and asks for confirmation before leaving.
                intent.putExtra("BIND_PHONE_TYPE", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserEvent event) {
        // The base handler runs first, and then the view is redrawn from user whatever the event
        // type.
        super.onDataSynEvent(event);
        initData(user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }
}
