/*
 * Lets the user pick a top-up amount and pay for it with WeChat Pay or Alipay. initData requests
 * the charge list. The FETCH_CHARGE_TYPE_SUCCESS event fills a two-column grid, loads the readme
 * HTML and highlights the first item, and taps then move currentIndex. Pressing tv_ok asks the
 * server for an order for the selected item's type, using the method whose checkbox is ticked, and
 * the purchase events hand that order to payV2 or wechatPay. Outcomes return through mHandler for
 * Alipay and through further ChargeEvent cases, and a success sets RESULT_OK so the caller
 * refreshes the balance.
 */
package com.normelor.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.CommonAlertDialog;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.normelor.app.R;
import com.normelor.app.adapter.ChargeAdapter;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.bean.pay.AuthResult;
import com.normelor.app.bean.pay.PayResult;
import com.normelor.app.util.Utils;
import com.normelor.app.view.GridSpacingItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sdk.bean.ChargeType;
import com.sdk.bean.WechatPay;
import com.sdk.event.charge.ChargeEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 许愿币充值界面
 */
public class WishCoinChargeActivity extends BaseActivity {


    /**
     * Message codes that tell mHandler whether msg.obj holds an Alipay payment result or an
     * authorisation result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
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
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.check_alipay)
    CheckBox checkAlipay;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.iv_wechat)
    ImageView ivWechat;
    @BindView(R.id.check_wechatpay)
    CheckBox checkWechatpay;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    private ChargeAdapter mAdapter;
    /**
     * Position in chargeType's list of the chosen amount; reset to 0 whenever a new list arrives,
     * and used for both the money label and the order type.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_charge);
        ButterKnife.bind(this);
        initView();
        initData();
        setTitle(tvTitle, "充值");
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller sees RESULT_CANCELED and does not
                // refresh the balance.
                alertDialog(WishCoinChargeActivity.this, 0, "确定放弃此操作吗?", "确定", "取消", new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog) {
                        commonAlertDialog.dismissWithAnimation();
                        finish();
                    }
                });
            }
        });


    }

    private void initView() {
        // WeChat Pay starts ticked; the listeners below keep one of the two boxes ticked from then
        // on.
        checkWechatpay.setChecked(true);
        mAdapter = new ChargeAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Must equal the span count of the GridLayoutManager set when the list arrives, so the
        // spacing decoration's column math matches the grid.
        int spanCount = 2; // 2 columns
        rvList.setAdapter(mAdapter);
        rvList.addItemDecoration(new GridSpacingItemDecoration(spanCount, Utils.dip2px(mContext, 10), false));
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                currentIndex = position;
                updateAdapter(currentIndex);

            }
        });
        rlAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row can only tick the box; unticking happens through the other
                // method's listener.
                if (!checkAlipay.isChecked()) {
                    checkAlipay.setChecked(true);

                }
            }
        });
        checkAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking Alipay unticks WeChat, whose listener then sees Alipay ticked and does
                // nothing. Tapping an already ticked Alipay box gives isChecked false. WeChat is
                // also unticked, so Alipay is ticked again and the user cannot end up with no
                // method.
                if (isChecked) {
                    buttonView.setChecked(true);
                    checkWechatpay.setChecked(false);

                } else {
                    if (!checkWechatpay.isChecked()) {
                        buttonView.setChecked(true);

                    }
                }
            }
        });
        rlWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkWechatpay.isChecked()) {
                    checkWechatpay.setChecked(true);

                }
            }
        });
        checkWechatpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same logic as the Alipay listener, with the two boxes swapped.
                if (isChecked) {
                    buttonView.setChecked(true);
                    checkAlipay.setChecked(false);

                } else {
                    if (!checkAlipay.isChecked()) {
                        buttonView.setChecked(true);

                    }
                }
            }
        });
    }

    /**
     * Walks the RecyclerView's attached child views, not the adapter, and compares each child
     * index to currentIndex. The match gets the corner check mark and the orange border and sets
     * the money label; the others lose the mark and turn white. With currentIndex 1 and four
     * children, child 1 is highlighted and children 0, 2 and 3 are reset. It reads chargeType,
     * which is always set by then, because items exist only after the list event stores it.
     */
    private void updateAdapter(int currentIndex) {
        for (int i = 0; i < rvList.getChildCount(); i++) {
            if (i == currentIndex) {
                rvList.getChildAt(i).findViewById(R.id.iv_check_jiao).setVisibility(View.VISIBLE);
                rvList.getChildAt(i).setBackgroundResource(R.drawable.orange_bold_selector);
                tvMoney.setText("充值金额:" + chargeType.getList().get(currentIndex).getMoney() + "元");

            } else {
                rvList.getChildAt(i).findViewById(R.id.iv_check_jiao).setVisibility(View.GONE);
                rvList.getChildAt(i).setBackgroundResource(R.color.white);

            }
        }

    }

    /**
     * Last charge list from the server; null until FETCH_CHARGE_TYPE_SUCCESS, and onViewClicked
     * ignores taps while it is null.
     */
    private ChargeType chargeType;

    public void initData() {
        // The answer comes back as a ChargeEvent handled in onDataSynEvent.
        getService().getChargeManager().getChargeList();
    }

    /**
     * 事件处理回调方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ChargeEvent event) {
        switch (event.getEvent()) {
            case FETCH_CHARGE_TYPE_SUCCESS:

                // Stored before the adapter receives any items, so updateAdapter can read it for
                // any item the user taps.
                chargeType = event.getObject();
                rvList.setLayoutManager(new GridLayoutManager(mContext, 2));
                mAdapter.setNewData(event.getObject().getList());
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                webView.setBackgroundColor(getResources().getColor(R.color.bg_color));
                // The readme is HTML text; the MIME type declares it as UTF-8 so its text is
                // decoded with that charset.
                webView.loadData(event.getObject().getReadme(), "text/html; charset=UTF-8", null);
                rvList.setAdapter(mAdapter);
                currentIndex = 0;
                // Child views exist only after the RecyclerView lays out the new data, so the
                // first item is highlighted 500 ms later. If there are still no children by then,
                // because the list is empty or layout is unfinished, nothing is highlighted,
                // though currentIndex stays 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rvList.getChildCount() > 0) {
                            updateAdapter(currentIndex);

                        }
                    }
                }, 500);

                break;
            case FETCH_CHARGE_TYPE_FAILED:
                showToast(event.getMsg());
                break;
            case FETCH_ALIPAY_PURCHASE_SUCCESS:
                // The url field carries the Alipay order string; if it is empty the flow stops
                // here with no message.
                if (!TextUtils.isEmpty(event.getAliPay().getUrl())) {
                    payV2(event.getAliPay().getUrl());

                }
                break;
            case FETCH_ALIPAY_PURCHASE_FAILED:
                showToast(event.getMsg());
                break;
            case FETCH_WECHAT_PURCHASE_SUCCESS:
                wechatPay(event.getWechatPay());
                break;
            case FETCH_WECHAT_PURCHASE_FAILED:
                showToast(event.getMsg());
                break;
            // Sets RESULT_OK but leaves the screen open, so the caller refreshes only after the
            // user leaves.
            case FETCH_ALIPAY_RETURN_SUCCESS:
                showToast("支付成功");
                setResult(RESULT_OK);
                break;
            case FETCH_ALIPAY_RETURN_FAILED:
                showToast("支付失败");

                break;
            case FETCH_WECHATPAY_RETURN_SUCCESS:
                setResult(RESULT_OK);
                finish();
                break;
            case FETCH_WECHATPAY_RETURN_FAILED:
                showToast("支付失败");

                break;
            case WECHATPAY_SUCCESS:
                //从微信支付界面返回
                setResult(RESULT_OK);
                finish();
                break;
            // Reports the prepayId saved in wechatPay to the server through wechatPayReturn. The
            // FETCH_WECHATPAY_RETURN cases above close the screen with RESULT_OK on success and
            // show a toast on failure.
            case WECHATPAY_FAILED:
                //从微信支付界面返回
                getService().getChargeManager().wechatPayReturn(prepayId);

                break;

        }
    }

    /**
     * 支付宝支付业务
     */

    public void payV2(final String orderInfo) {
        // PayTask.payV2 waits for the Alipay flow to end, so it runs on a new thread. The result
        // map is handed to mHandler, which processes it on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WishCoinChargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝账户授权业务
     */

    public void authV2(final String authInfo) {
        // Same thread-and-handler pattern as payV2, but the result is tagged with SDK_AUTH_FLAG.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(WishCoinChargeActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * get the sdk version. 获取SDK版本号
     *
     */
    public void getSDKVersion() {
        // Shows the Alipay SDK's version string in a short toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * Built as a field on the thread that creates the activity, so handleMessage runs there and
     * can touch views and finish the screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(WishCoinChargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // RESULT_OK makes WishCoinActivity refresh the balance after this screen
                        // finishes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (!TextUtils.isEmpty(resultInfo)) {
                            // Any other status with a non-empty result string goes to the server
                            // through aliPayReturn, and the FETCH_ALIPAY_RETURN cases handle the
                            // outcome. An empty result string leaves the screen open with no
                            // message.
                            getService().getChargeManager().aliPayReturn(resultStatus, resultInfo, memo);
                        }
                    }

                    break;
                }
                case SDK_AUTH_FLAG: {
                    // Either branch only shows a toast containing the auth code; no other state
                    // changes.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(WishCoinChargeActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(WishCoinChargeActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }

                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Prepay id of the last WeChat request built in wechatPay, kept for the failure report in
     * onDataSynEvent; it keeps its initial value until wechatPay assigns it.
     */
    String prepayId = "";

    public void wechatPay(WechatPay wechatPay) {

        // The app id comes from the server's order, so the API object is created and registered
        // for each payment.
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(mContext, wechatPay.getUrl().getAppid(), true);
        mWxApi.registerApp(wechatPay.getUrl().getAppid());

        if (mWxApi != null) {
            PayReq req = new PayReq();

            req.appId = wechatPay.getUrl().getAppid();
            // If any getter throws, the stack trace is printed and the request is still sent with
            // whatever fields were filled so far.
            try {
                req.partnerId = wechatPay.getUrl().getPartnerid();
                req.prepayId = wechatPay.getUrl().getPrepayid();
                prepayId = req.prepayId;
                req.nonceStr = wechatPay.getUrl().getNoncestr();
                req.timeStamp = String.valueOf(wechatPay.getUrl().getTimestamp());
                req.packageValue = wechatPay.getUrl().getPackageX();
                req.sign = wechatPay.getUrl().getSign();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mWxApi.sendReq(req);
        }
    }


    @OnClick(R.id.tv_ok)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // Taps before the charge list loads are ignored. The item type at currentIndex
                // identifies the amount, and the ticked box picks the method; since one box is
                // always ticked, the else branch means Alipay.
                if (chargeType != null) {
                    if (checkWechatpay.isChecked()) {
                        //微信支付
                        getService().getChargeManager().wechatPayCharge(chargeType.getList().get(currentIndex).getType());

                    } else {
                        //支付宝支付
                        getService().getChargeManager().aliPayCharge(chargeType.getList().get(currentIndex).getType());

                    }
                }


                break;
        }
    }
}
