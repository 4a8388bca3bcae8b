/*
 * Tests the wish-coin screens against the test server: the balance, a recharge through Alipay and
 * one through WeChat that both end unpaid, and three logs. openCharge reaches the recharge screen
 * from a balance of 1000, checks the three packages and picks the second. Each payment test
 * follows its channel's events, and assertUnpaid checks the failure toast, that the screen is
 * still open and that a fresh fetch still gives 1000. Each log screen is set up, then handed to
 * assertPaged or to assertPagedAfterABusyPage along with that log's server path.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normelor.app.R;
import com.normelor.app.wxapi.WXPayEntryActivity;
import com.sdk.event.charge.ChargeEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.event.wish.WishDetailEvent;
import com.sdk.facade.CoreService;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wish coins: the balance, recharge ending unpaid with either channel, and the three paged logs. */
public class WishCoinTest extends MeScreens {

    /**
     * The label is awaited as "我的许愿币 | <balance> |", so the caller's balance must match what the
     * server holds for the user.
     */
    private WishCoinActivity openWishCoin(String balance) throws Exception {
        WishCoinActivity coins = (WishCoinActivity) start(new Intent(app(), WishCoinActivity.class));
        awaitText(coins, "我的许愿币 | " + balance + " |");
        return coins;
    }

    /** Opens the recharge screen from the balance screen and waits for the server's packages. */
    private WishCoinChargeActivity openCharge() throws Exception {
        openWishCoin("1000").findViewById(R.id.btn_ok).performClick();
        WishCoinChargeActivity charge = (WishCoinChargeActivity) follow();
        // Waiting for the last package's text makes sure the list has loaded; the whole text must
        // then list all three packages in order.
        assertTrue(awaitText(charge, "98许愿币+12").contains("6许愿币 | 6元 | 30许愿币+3 | 30元 | 98许愿币+12 | 98元"));
        // Running up to half a second of delayed main-looper work lets the default selection
        // settle, and the amount then reads 6元 for the first package.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("充值金额:6元", ((TextView) charge.findViewById(R.id.tv_money)).getText().toString());
        // Row 1 is the 30-coin package, so the amount becomes 30元, which the Alipay order later
        // shows as total_amount=30.00.
        tapRow((RecyclerView) charge.findViewById(R.id.rv_list), 1);
        assertEquals("充值金额:30元", ((TextView) charge.findViewById(R.id.tv_money)).getText().toString());
        return charge;
    }

    /** After an unpaid end: 支付失败 shows, the screen stays without a paid result and the balance is the same. */
    private void assertUnpaid(WishCoinChargeActivity charge) throws Exception {
        awaitToast("支付失败");
        assertFalse(charge.isFinishing());
        // RESULT_CANCELED is also the code of an activity that never set one, so this checks that
        // no paid result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(charge).getResultCode());
        // Fetching the user again and reading its success event makes the balance come from the
        // server, not from the screen.
        CoreService.getInstance().getUserManager().getUserInfo();
        assertEquals("1000", awaitEvent(UserEvent.class, UserEvent.EventType.FETCH_USERINFO_SUCCES).getUser().getVom_coin());
    }

    @Test
    public void payingWithAlipayEndsUnpaidAfterTheServerIsAsked() throws Exception {
        server.setBalance("13800000001", 1000, 500);
        loginAsReturningUser("13800000001");
        WishCoinChargeActivity charge = openCharge();
        charge.findViewById(R.id.rl_alipay).performClick();
        // Choosing Alipay clears the WeChat box, which starts checked, as the WeChat test asserts.
        assertFalse(((CheckBox) charge.findViewById(R.id.check_wechatpay)).isChecked());
        charge.findViewById(R.id.tv_ok).performClick();

        String order = awaitEvent(ChargeEvent.class, ChargeEvent.EventType.FETCH_ALIPAY_PURCHASE_SUCCESS).getAliPay().getUrl();
        assertTrue(order, order.contains("total_amount=30.00"));
        String answer = awaitEvent(ChargeEvent.class, ChargeEvent.EventType.FETCH_ALIPAY_RETURN_FAILED).getMsg();
        // The answer has the form 订单R<digits>未支付; substring(2, length - 3) drops the two-character
        // prefix and the three-character suffix, leaving for example "R123", which must be the
        // order's out_trade_no.
        assertTrue(answer, answer.matches("订单R\\d+未支付") && order.contains("out_trade_no=" + answer.substring(2, answer.length() - 3)));
        assertUnpaid(charge);
    }

    @Test
    public void payingWithWechatEndsUnpaidThroughItsCallbackAndTheServersCheck() throws Exception {
        server.setBalance("13800000001", 1000, 500);
        loginAsReturningUser("13800000001");
        WishCoinChargeActivity charge = openCharge();
        assertTrue(((CheckBox) charge.findViewById(R.id.check_wechatpay)).isChecked());
        charge.findViewById(R.id.tv_ok).performClick();
        String prepayId = awaitEvent(ChargeEvent.class, ChargeEvent.EventType.FETCH_WECHAT_PURCHASE_SUCCESS)
                .getWechatPay().getUrl().getPrepayid();

        // WeChat answers through the SDK's channel: the user left without paying.
        PayResp resp = new PayResp();
        // The response reports that the user cancelled, and it carries this purchase's prepay id.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = prepayId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = bundle;
        // The sending context reports WeChat's package name, so the message reaches the app as if
        // WeChat had sent it.
        Context wechat = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(wechat, args));
        // The callback activity is not launched by the send itself here, so its started intent is
        // awaited and the activity is started by hand.
        Activity callback = start(awaitStarted(WXPayEntryActivity.class));
        // The callback screen must finish itself once it has handled the response.
        assertTrue(callback.isFinishing());

        awaitEvent(ChargeEvent.class, ChargeEvent.EventType.WECHATPAY_FAILED);
        String answer = awaitEvent(ChargeEvent.class, ChargeEvent.EventType.FETCH_WECHATPAY_RETURN_FAILED).getMsg();
        // As in the Alipay answer, two characters lead and three trail; putting "wx" in front of
        // what remains must give the prepay id, so the server answered for this very order.
        assertEquals("wx" + answer.substring(2, answer.length() - 3), prepayId);
        assertUnpaid(charge);
    }

    @Test
    public void theCoinLogIsPaged() throws Exception {
        assertPaged(coinLog());
    }

    @Test
    public void aPageOfTheCoinLogThatFailsIsAskedForAgain() throws Exception {
        assertPagedAfterABusyPage(coinLog(), "apis/my/vom_coin_log");
    }

    private Activity coinLog() throws Exception {
        loginAfterElevenExchanges();
        openWishCoin("1011").findViewById(R.id.rl_deal).performClick();
        Activity log = follow();
        // The newest entry's text is awaited first, and the screen must also carry the log's
        // title.
        assertTrue(awaitText(log, "幸运积分兑换 |").contains("许愿币交易记录"));
        return log;
    }

    @Test
    public void theRechargeRecordsArePaged() throws Exception {
        assertPaged(rechargeRecords());
    }

    @Test
    public void aPageOfTheRechargeRecordsThatFailsIsAskedForAgain() throws Exception {
        assertPagedAfterABusyPage(rechargeRecords(), "apis/my/recharge_log");
    }

    private Activity rechargeRecords() throws Exception {
        server.setBalance("13800000001", 1000, 500);
        loginAsReturningUser("13800000001");
        // Each order is awaited before the next one, so all eleven unpaid orders exist when the
        // log opens.
        for (int i = 0; i < 11; i++) {
            CoreService.getInstance().getChargeManager().aliPayCharge("3");
            awaitEvent(ChargeEvent.class, ChargeEvent.EventType.FETCH_ALIPAY_PURCHASE_SUCCESS);
        }
        // None of the orders was paid, so the balance is still 1000.
        openWishCoin("1000").findViewById(R.id.rl_charge).performClick();
        Activity log = follow();
        assertTrue(awaitText(log, "未支付").contains("充值记录"));
        return log;
    }

    @Test
    public void theVowLogIsPaged() throws Exception {
        assertPaged(vowLog());
    }

    @Test
    public void aPageOfTheVowLogThatFailsIsAskedForAgain() throws Exception {
        assertPagedAfterABusyPage(vowLog(), "apis/my/vom_log");
    }

    private Activity vowLog() throws Exception {
        server.setBalance("13800000002", 200, 100);
        loginAsReturningUser("13800000002");
        CoreService.getInstance().getWishManager().getVowDetailNew("1");
        // Every vow below goes into the round id returned for vow detail "1".
        String round = awaitEvent(WishDetailEvent.class, WishDetailEvent.EventType.FETCH_DETAIL_SUCCESS).getDetail().getId();
        for (int i = 0; i < 11; i++) {
            HashMap<String, String> vow = new HashMap<>();
            vow.put("vom_id", round);
            vow.put("prop_id", "1");
            vow.put("prop_content", "愿家人平安健康");
            CoreService.getInstance().getWishManager().Vow(vow);
            awaitEvent(WishDetailEvent.class, WishDetailEvent.EventType.VOW_SUCCESS);
        }
        // Eleven vows with prop 1 take the balance from 200 to 189, one coin each.
        openWishCoin("189").findViewById(R.id.rl_vow).performClick();
        Activity log = follow();
        assertTrue(awaitText(log, "财神 第1期").contains("许愿记录"));
        return log;
    }
}
