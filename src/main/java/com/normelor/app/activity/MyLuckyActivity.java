/*
 * Shows the user's lucky-point balance and lets them exchange points, open MainActivity, or view
 * the point log in JifenDealActivity. The balance comes from the inherited user field. onResume
 * shows the cached value and requests fresh user info, and the UserEvent handler updates the text
 * when it arrives. An exchange request goes through the data manager, and its ChargeEvent success
 * triggers another user-info fetch, so the balance refreshes through the same path.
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

import com.normelor.app.MainActivity;
import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.sdk.event.charge.ChargeEvent;
import com.sdk.event.user.UserEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLuckyActivity extends BaseActivity {


    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.iv_jifen)
    ImageView ivJifen;
    @BindView(R.id.tv_lucky_count)
    TextView tvLuckyCount;
    @BindView(R.id.btn_exchange_coin)
    Button btnExchangeCoin;
    @BindView(R.id.btn_go_shop)
    Button btnGoShop;
    @BindView(R.id.rl_jifen_deal)
    RelativeLayout rlJifenDeal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_lucky);
        ButterKnife.bind(this);
        setTitle(tvTitle, "幸运积分");
        onBack(llLeft);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The cached balance is shown right away and then overwritten when the fetch result
        // arrives.
        getService().getUserManager().getUserInfo();

        if (user != null) {
            tvLuckyCount.setText("" + user.getLucky_coin());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserEvent event) {
        switch (event.getEvent()) {
            case FETCH_USERINFO_SUCCES:
                // Replaces the cached user, so later exchange and log taps use the fresh balance.
                user = event.getUser();
                if (user != null) {
                    tvLuckyCount.setText("" + user.getLucky_coin());
                }
                break;
        }
    }

    @OnClick({R.id.btn_go_shop, R.id.btn_exchange_coin, R.id.rl_jifen_deal})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_go_shop:
                intent.setClass(mContext, MainActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            case R.id.btn_exchange_coin:
                // Without user info, the dialog is opened with "0" as the balance.
                if (user != null) {
                    alertExchangeDialog(this, user.getLucky_coin());
                } else {
                    alertExchangeDialog(this, "0");
                }
                break;
            case R.id.rl_jifen_deal:
                intent.setClass(mContext, JifenDealActivity.class);
                // The current user, which may be null, goes along as the "userInfo" extra.
                intent.putExtra("userInfo", user);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void exchange(int count) {
        super.exchange(count);
        // Zero or negative counts are ignored, so no request is sent for them.
        if (count > 0) {
            getService().getDataManager().getLuckyToCoin(count);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ChargeEvent event) {
        switch (event.getEvent()) {
            case LUCKY_TO_COIN_SUCCESS:
                showToast("兑换成功");
                // Fetching user info again lets the UserEvent handler update the shown balance
                // after the exchange.
                getService().getUserManager().getUserInfo();
                break;
            case LUCKY_TO_COIN_FAILED:
                showToast(event.getMsg());
                break;

        }
    }
}
