/*
 * Tells the user that the phone number from the "mobile" extra is already registered and offers to
 * log in with it. The login button passes the same number on to LoginActivity.
 */
package com.normelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normelor.app.LoginActivity;
import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;

/**
 * Registration stopped at a phone number that already has an account; leads to login with it.
 */
public class RegisterPhoneExistActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    /**
     * Read once in onCreate and reused by the login click.
     */
    private String mobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone_exist);
        ButterKnife.bind(this);
        setTitle(tvTitle, "注册");
        onBack(llLeft);
        mobile = getIntent().getStringExtra("mobile");
        tvPhone.setText("手机号 " + mobile + " 已注册");
    }

    @OnClick(R.id.btn_login)
    public void onViewClicked(View view) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("mobile", mobile);
        startActivity(intent);
        // Closes this page so that back from the login page does not return here.
        finish();
    }
}
