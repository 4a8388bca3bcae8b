/*
 * Shows the user's wish-coin balance and opens the top-up screen and the three record lists.
 * onResume writes the balance from the inherited user object. onDataSynEvent rewrites it whenever
 * a FETCH_USERINFO_SUCCES event replaces that object. Returning from WishCoinChargeActivity with
 * RESULT_OK under PAY_CHARGE_CODE shows a progress dialog and requests the user info again, and
 * the next user event closes the dialog, so a finished top-up reaches the balance.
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WishCoinActivity extends BaseActivity {


    /**
     * Request code for the top-up screen; onActivityResult only reacts to results that carry this
     * code.
     */
    private static final int PAY_CHARGE_CODE = 17;
    @BindView(R.id.iv_deal)
    ImageView ivDeal;
    @BindView(R.id.rl_deal)
    RelativeLayout rlDeal;
    @BindView(R.id.tv_wish_coin_count)
    TextView tvWishCoinCount;
    @BindView(R.id.iv_charge)
    ImageView ivCharge;
    @BindView(R.id.rl_charge)
    RelativeLayout rlCharge;
    @BindView(R.id.iv_vow)
    ImageView ivVow;
    @BindView(R.id.rl_vow)
    RelativeLayout rlVow;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_coin);
        ButterKnife.bind(this);
        setTitle(tvTitle, "许愿币");
        onBack(llLeft);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for fresh user info on every return to this screen; the count set just below comes
        // from the cached user and is replaced once the FETCH_USERINFO_SUCCES event arrives.
        getService().getUserManager().getUserInfo();
        if (user != null) {
            tvWishCoinCount.setText(user.getVom_coin());
        }

    }

    @OnClick({R.id.btn_ok, R.id.rl_deal, R.id.rl_charge,R.id.rl_vow})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_ok:
                intent.setClass(mContext, WishCoinChargeActivity.class);
                // Each target screen gets the current user under the "userInfo" extra; it can
                // still be null if no user info has been loaded yet.
                intent.putExtra("userInfo", user);
                // Started for a result so that a completed payment can trigger the balance refresh
                // in onActivityResult.
                startActivityForResult(intent, PAY_CHARGE_CODE);
                break;
            case R.id.rl_deal:
                //交易记录
                intent.setClass(mContext, CoinDealActivity.class);
                intent.putExtra("userInfo", user);
                startActivity(intent);
                break;
            case R.id.rl_charge:
                //全部充值记录
                intent.setClass(mContext, ChargeRecordActivity.class);
                intent.putExtra("userInfo", user);
                startActivity(intent);
                break;
            case R.id.rl_vow:
                //许愿记录
                intent.setClass(mContext, MyVowLogActivity.class);
                intent.putExtra("userInfo", user);
                startActivity(intent);
                break;

        }
    }

    /**
     * 事件处理回调方法
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserEvent event) {
        // Runs for every user event, not only success, so the dialog opened in onActivityResult
        // does not stay up after a failed fetch.
        disProgressDialog();
        switch (event.getEvent()) {
            case FETCH_USERINFO_SUCCES:
                user = event.getUser();
                if (user != null) {
                    tvWishCoinCount.setText(user.getVom_coin());
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Leaving the top-up screen through its back confirmation sets no result, which arrives as
        // RESULT_CANCELED and skips the refresh.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PAY_CHARGE_CODE:

                    showProgressDialog(mContext, "", true, null);
                    getService().getUserManager().getUserInfo();///更新用户信息
                    break;

            }
        }
    }
}
