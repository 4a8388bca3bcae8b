/*
 * Tests each manager job through the CoreService singleton against the test server from
 * ServerTest. That server holds the accounts, the codes it issued and the balances that setBalance
 * sets. Every step calls a manager method and then waits in expect for one of the listed event
 * kinds. expect asserts that the first kind is the one that came, so a wrong outcome fails at once
 * instead of timing out. State carries across calls through the singleton's current user,
 * GlobalDbHelper's stored login and the server's records. Login has to come before any call that
 * needs a token. restart() mimics a new process by clearing the current user and running init
 * again.
 */
package com.sdk.manager;

import com.normelor.app.BuildConfig;
import com.normelor.app.ServerTest;
import com.sdk.bean.Address;
import com.sdk.bean.ChargeRecord;
import com.sdk.bean.ChargeType;
import com.sdk.bean.Order;
import com.sdk.bean.VowLogDetail;
import com.sdk.bean.WishProp;
import com.sdk.event.BaseEvent;
import com.sdk.event.charge.ChargeEvent;
import com.sdk.event.shop.OrderEvent;
import com.sdk.event.user.AddressEvent;
import com.sdk.event.user.ErrorEvent;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.RegisterEvent;
import com.sdk.event.user.SecurityEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.event.wish.VowEvent;
import com.sdk.event.wish.WishDetailEvent;
import com.sdk.event.wish.WishListEvent;
import com.sdk.facade.CoreService;
import com.sdk.helper.GlobalDbHelper;
import com.sdk.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.lorvolix.global.LoginUser;
import org.lorvolix.user.User;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The managers' jobs through CoreService as the app's start code joined it, against the stand-in backend; each job
 * ends in the event its screen waits for.
 */
public class ManagersTest extends ServerTest {

    /** Each test starts as a fresh process would: no user in the managers' memory (global.db is new per test). */
    @Before
    public void startWithoutAUser() {
        // Without this, the user from the previous test would still be held by the singleton.
        service().getLoginManager().setCurrentUser(null);
    }

    @Test
    public void registerWithACodeFromTheServerThenLoginThenFetchTheUserInfo() throws Exception {
        String phone = "13900000123";
        LoginManager accounts = service().getLoginManager();
        accounts.checkUserPhone(phone);
        // The phone is not registered yet, so the check must report no such user.
        expect(LoginEvent.class, LoginEvent.EventType.CHECK_NO_SUCH_USER, LoginEvent.EventType.CHECK_USER_EXIST);
        accounts.getVerificationCode(phone, 1, 1);
        expect(SecurityEvent.class, SecurityEvent.EventType.SEND_VERIFY_CODE_SUCCESS,
                SecurityEvent.EventType.SEND_VERIFY_CODE_FAILED);
        // Registration uses the code the server actually issued for this phone.
        String code = server.lastCode(phone);
        accounts.checkRegisterSms(phone, code);
        expect(LoginEvent.class, LoginEvent.EventType.CHECK_REGISTER_SMS_SUCCES,
                LoginEvent.EventType.CHECK_REGISTER_SMS_FAILED);
        accounts.register(phone, "654321", code, "广东省 广州市");
        expect(RegisterEvent.class, RegisterEvent.EventType.REGISTER_SUCCESS, RegisterEvent.EventType.REGISTER_FAILED);
        accounts.checkUserPhone(phone);
        // The same check now reports that the user exists.
        expect(LoginEvent.class, LoginEvent.EventType.CHECK_USER_EXIST, LoginEvent.EventType.CHECK_NO_SUCH_USER);

        accounts.login(phone, "654321");
        LoginUser stored = expect(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS,
                LoginEvent.EventType.LOGIN_FAILED).getUser();
        assertEquals(phone, stored.getPhone());
        // A successful login is stored in GlobalDbHelper and held as the current user, with the
        // same id and token.
        assertEquals(stored.getUserId(), GlobalDbHelper.getInstance().getLoginUser().getUserId());
        assertEquals(stored.getToken(), accounts.getCurrentUser().getToken());

        // The user info is merged into the current user.
        service().getUserManager().getUserInfo();
        User info = expect(UserEvent.class, UserEvent.EventType.FETCH_USERINFO_SUCCES,
                UserEvent.EventType.FETCH_USERINFO_FAILED).getUser();
        assertEquals(phone, info.getPhone());
        User current = accounts.getCurrentUser();
        assertEquals(stored.getUserId(), current.getUid());
        // A new account's default nickname is 用户 plus the last four digits of the phone:
        // 13900000123 gives 用户0123.
        assertEquals("用户0123", current.getNickname());
        assertEquals("0", current.getVom_coin());
        assertEquals("hx" + stored.getUserId(), current.getHx_account());
        // The info fetch keeps the login's token.
        assertEquals(stored.getToken(), current.getToken());
    }

    @Test
    public void aLoginSurvivesARestartAndALogoutDoesNot() throws Exception {
        // 13800000001 is a seeded account: uid 10001, nickname 福星.
        LoginUser stored = loginUser("13800000001");
        LoginManager accounts = service().getLoginManager();
        restart();
        // After restart, the current user is rebuilt from the stored login with its uid, nickname
        // and token.
        User restored = accounts.getCurrentUser();
        assertEquals("10001", restored.getUid());
        assertEquals("福星", restored.getNickname());
        assertEquals(stored.getToken(), restored.getToken());
        service().getUserManager().getUserInfo();
        // The restored token is still accepted by the server.
        expect(UserEvent.class, UserEvent.EventType.FETCH_USERINFO_SUCCES, UserEvent.EventType.FETCH_USERINFO_FAILED);

        accounts.logout();
        awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGOUT);
        restart();
        // After logout and a restart, nothing is restored, either in memory or in global.db.
        assertNull(accounts.getCurrentUser());
        assertNull(GlobalDbHelper.getInstance().getLoginUser());
    }

    @Test
    public void aWrongPasswordOrAnEndedSessionFailsWithTheServersMessage() throws Exception {
        LoginManager accounts = service().getLoginManager();
        // The seeded accounts use 123456 (see loginUser), so 000000 is wrong.
        accounts.login("13800000002", "000000");
        LoginEvent failed = expect(LoginEvent.class, LoginEvent.EventType.LOGIN_FAILED,
                LoginEvent.EventType.LOGIN_SUCCESS);
        assertEquals("密码错误", failed.getMsg());
        // A failed login stores no user.
        assertNull(GlobalDbHelper.getInstance().getLoginUser());

        loginUser("13800000002");
        // The server does not know this token, so it treats the session as ended.
        accounts.getCurrentUser().setToken("0123456789abcdef");
        service().getUserManager().getUserInfo();
        assertEquals("登录已失效，请重新登录",
                awaitEvent(ErrorEvent.class, ErrorEvent.EventType.ERROR_CODE_302).getMsg());

        accounts.logout();
        service().getUserManager().getUserInfo();
        // With no user logged in, the fetch ends in ErrorEvent 301.
        assertEquals("请先登录", awaitEvent(ErrorEvent.class, ErrorEvent.EventType.ERROR_CODE_301).getMsg());
        // Neither session error also posted a user-info failure.
        assertFalse("a session error reaches no manager callback", has(UserEvent.EventType.FETCH_USERINFO_FAILED));
    }

    @Test
    public void aBindOrUnbindTheServerRefusesFailsAsTheSameKindOfAccount() throws Exception {
        LoginManager accounts = service().getLoginManager();
        loginUser("13800000001");
        // This QQ openid is first bound to account 10001.
        accounts.bindTencent("qq", "qq-openid-7", "qq-token-7");
        expect(LoginEvent.class, LoginEvent.EventType.BIND_QQ_SUCCES, LoginEvent.EventType.BIND_QQ_FAILED);
        loginUser("13800000002");
        accounts.bindTencent("qq", "qq-openid-7", "qq-token-7");
        // The second account gets the server's refusal as a QQ bind failure. UNBIND_WX_FAILED is
        // listed so that a failure reported under the wrong kind fails the assertion instead of
        // stalling.
        assertEquals("该QQ已绑定其他账号", expect(LoginEvent.class, LoginEvent.EventType.BIND_QQ_FAILED,
                LoginEvent.EventType.BIND_QQ_SUCCES, LoginEvent.EventType.UNBIND_WX_FAILED).getMsg());
        accounts.unbindTencent("qq");
        // Account 2 has no QQ binding, so unbinding fails with 尚未绑定.
        assertEquals("尚未绑定", expect(LoginEvent.class, LoginEvent.EventType.UNBIND_QQ_FAILED,
                LoginEvent.EventType.UNBIND_QQ_SUCCES, LoginEvent.EventType.UNBIND_WX_FAILED).getMsg());
    }

    @Test
    public void aVowSpendsCoinsAndWithTooFewCoinsAsksForARecharge() throws Exception {
        // The account gets 7 coins, and the prop used below costs 5.
        server.setBalance("13800000002", 7, 100);
        loginUser("13800000002");
        WishManager wishes = service().getWishManager();
        wishes.getWishItemList();
        String item = expect(WishListEvent.class, WishListEvent.EventType.FETCH_LIST_SUCCESS,
                WishListEvent.EventType.FETCH_LIST_FAILED).getVow().getList().get(0).getId();
        wishes.getVowDetailNew(item);
        // The detail's id is the round that the vow and the log below refer to as vom_id.
        String round = expect(WishDetailEvent.class, WishDetailEvent.EventType.FETCH_DETAIL_SUCCESS,
                WishDetailEvent.EventType.FETCH_DETAIL_FAILED).getDetail().getId();
        wishes.getPropList();
        WishProp.PropListBean prop = expect(WishDetailEvent.class, WishDetailEvent.EventType.FETCH_PROP_SUCCESS,
                WishDetailEvent.EventType.FETCH_PROP_FAILED).getWishProp().getProp_list().get(1);
        assertEquals("5", prop.getVom_coin());

        HashMap<String, String> vow = new HashMap<>();
        vow.put("prop_id", prop.getId());
        vow.put("prop_name", prop.getProp_name());
        vow.put("prop_coin", prop.getVom_coin());
        vow.put("prop_content", "愿家人平安健康");
        vow.put("vom_id", round);
        wishes.Vow(vow);
        // 7 − 5 = 2 coins are left after the first vow.
        assertEquals("2", expect(WishDetailEvent.class, WishDetailEvent.EventType.VOW_SUCCESS,
                WishDetailEvent.EventType.VOW_FAILED).getResult().getMy_vom_coin());
        wishes.Vow(vow);
        // 2 coins are fewer than the price of 5, so the server refuses with code 2001 and asks for
        // a recharge.
        WishDetailEvent tooFew = expect(WishDetailEvent.class, WishDetailEvent.EventType.ERROR_CODE_2001,
                WishDetailEvent.EventType.VOW_SUCCESS, WishDetailEvent.EventType.VOW_FAILED);
        assertEquals("许愿币不足，请先充值", tooFew.getMsg());

        wishes.getVowLog(0, 1, round);
        // Page 1 of the log holds the one vow that succeeded, with five vom_numbers; with 1 as its
        // first argument, page 2 reports as a load-more and is empty.
        List<VowLogDetail.ListBean> mine = expect(VowEvent.class, VowEvent.EventType.FETCH_DATA_SUCCESS,
                VowEvent.EventType.FETCH_DATA_FAILED).getDetail().getList();
        assertEquals(1, mine.size());
        assertEquals(5, mine.get(0).getVom_numbers().size());
        wishes.getVowLog(1, 2, round);
        assertTrue(expect(VowEvent.class, VowEvent.EventType.FETCH_DATA_MORE_ALL_SUCCESS,
                VowEvent.EventType.FETCH_DATA_MORE_ALL_FAILED).getDetail().getList().isEmpty());
    }

    @Test
    public void aProductOrderIsListedUndelivered() throws Exception {
        server.setBalance("13800000001", 1000, 500);
        loginUser("13800000001");
        service().getDataManager().getAddressList();
        // The seeded account's first address is used for delivery.
        Address address = expect(AddressEvent.class, AddressEvent.EventType.GET_ADDRESS_LIST_SUCCES,
                AddressEvent.EventType.GET_ADDRESS_LIST_FAILED).getAddresses().get(0);
        HashMap<String, String> order = new HashMap<>();
        order.put("product_id", "5");
        order.put("color", "红色");
        order.put("spec", "标准款");
        order.put("buy_num", "2");
        order.put("address_id", address.getId());
        ShopManager shop = service().getShopManager();
        shop.buyProduct(order);
        expect(OrderEvent.class, OrderEvent.EventType.SUBMIT_ORDER_SUCCESS, OrderEvent.EventType.SUBMIT_ORDER_FAILED);
        shop.getOrderList(1);
        Order.ListBean listed = expect(OrderEvent.class, OrderEvent.EventType.FETCH_DATA_SUCCESS,
                OrderEvent.EventType.FETCH_DATA_FAILED).getItem().getList().get(0);
        assertEquals("保温杯", listed.getProduct_name());
        assertEquals("红色", listed.getColor());
        assertEquals("2", listed.getBuy_num());
        assertEquals("未发货", listed.getStatus_cn());
    }

    @Test
    public void anAddressAddedIsListedAsTheDefault() throws Exception {
        loginUser("13800000002");
        DataManager data = service().getDataManager();
        data.getAddressList();
        // An account with no addresses gets null, not an empty list.
        assertNull(expect(AddressEvent.class, AddressEvent.EventType.GET_ADDRESS_LIST_SUCCES,
                AddressEvent.EventType.GET_ADDRESS_LIST_FAILED).getAddresses());
        HashMap<String, String> form = new HashMap<>();
        form.put("name", "李四");
        form.put("phone", "13800000002");
        form.put("city", "浙江省 杭州市 西湖区");
        form.put("address", "文三路2号");
        form.put("is_main", "1");
        data.addAddress(form, 0);
        expect(AddressEvent.class, AddressEvent.EventType.ADD_ADDRESS_SUCCES, AddressEvent.EventType.ADD_ADDRESS_FAILED);
        data.getAddressList();
        List<Address> listed = expect(AddressEvent.class, AddressEvent.EventType.GET_ADDRESS_LIST_SUCCES,
                AddressEvent.EventType.GET_ADDRESS_LIST_FAILED).getAddresses();
        // The new address is the only one and keeps is_main 1.
        assertEquals(1, listed.size());
        assertEquals("李四", listed.get(0).getName());
        assertEquals("浙江省 杭州市 西湖区", listed.get(0).getCity());
        assertEquals("文三路2号", listed.get(0).getAddress());
        assertEquals("1", listed.get(0).getIs_main());
    }

    @Test
    public void aRechargeOrderStaysUnpaidAndAddsNoCoins() throws Exception {
        // 50 coins at the start; the final check shows that no recharge added any.
        server.setBalance("13800000002", 50, 0);
        loginUser("13800000002");
        ChargeManager charge = service().getChargeManager();
        charge.getChargeList();
        ChargeType.ListBean pack = expect(ChargeEvent.class, ChargeEvent.EventType.FETCH_CHARGE_TYPE_SUCCESS,
                ChargeEvent.EventType.FETCH_CHARGE_TYPE_FAILED).getObject().getList().get(1);
        charge.aliPayCharge(pack.getType());
        String alipayOrder = expect(ChargeEvent.class, ChargeEvent.EventType.FETCH_ALIPAY_PURCHASE_SUCCESS,
                ChargeEvent.EventType.FETCH_ALIPAY_PURCHASE_FAILED).getAliPay().getUrl();
        charge.aliPayReturn("6001", alipayOrder, "用户中途取消");
        // The order number is the text between "out_trade_no=" and the first '&';
        // "out_trade_no=R7&x=1" gives "R7". The URL must start with that key.
        String orderNo = alipayOrder.substring("out_trade_no=".length(), alipayOrder.indexOf('&'));
        assertEquals("订单" + orderNo + "未支付", expect(ChargeEvent.class, ChargeEvent.EventType.FETCH_ALIPAY_RETURN_FAILED,
                ChargeEvent.EventType.FETCH_ALIPAY_RETURN_SUCCESS).getMsg());
        charge.wechatPayCharge(pack.getType());
        String prepay = expect(ChargeEvent.class, ChargeEvent.EventType.FETCH_WECHAT_PURCHASE_SUCCESS,
                ChargeEvent.EventType.FETCH_WECHAT_PURCHASE_FAILED).getWechatPay().getUrl().getPrepayid();
        charge.wechatPayReturn(prepay);
        // A WeChat order that has not been paid also fails on return.
        assertTrue(expect(ChargeEvent.class, ChargeEvent.EventType.FETCH_WECHATPAY_RETURN_FAILED,
                ChargeEvent.EventType.FETCH_WECHATPAY_RETURN_SUCCESS).getMsg().endsWith("未支付"));

        service().getDataManager().getChargeLog(1);
        List<ChargeRecord.ListBean> records = expect(ChargeEvent.class,
                ChargeEvent.EventType.FETCH_CHARGE_RECORD_SUCCESS, ChargeEvent.EventType.FETCH_CHARGE_RECORD_FAILED)
                .getChargeRecord().getList();
        // One unpaid record per order, Alipay and WeChat, each at the chosen pack's 30.00.
        assertEquals(2, records.size());
        for (ChargeRecord.ListBean record : records) {
            assertEquals("未支付", record.getStatus_cn());
            assertEquals("30.00", record.getRecharge_money());
        }
        service().getUserManager().getUserInfo();
        assertEquals("50", expect(UserEvent.class, UserEvent.EventType.FETCH_USERINFO_SUCCES,
                UserEvent.EventType.FETCH_USERINFO_FAILED).getUser().getVom_coin());
    }

    private static CoreService service() {
        return CoreService.getInstance();
    }

    private LoginUser loginUser(String phone) throws Exception {
        // Logs in with the seeded password and returns the stored user; any login failure fails
        // the test.
        service().getLoginManager().login(phone, "123456");
        return expect(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS, LoginEvent.EventType.LOGIN_FAILED).getUser();
    }

    /** The app restarts: the managers' memory is gone and the start code runs CoreService's init again. */
    private static void restart() {
        // Clears the in-memory user, then calls init with the app's configured address and port,
        // as the start code does.
        service().getLoginManager().setCurrentUser(null);
        service().init(RuntimeEnvironment.getApplication(), BuildConfig.VERSION_NAME, Constants.SERVER_ADDR,
                Constants.SERVER_PORT);
    }

    /** Waits for the event of one of the kinds and checks that it is the first (expected) one. */
    private <E extends BaseEvent> E expect(Class<E> type, Object expected, Object... others) throws Exception {
        // Puts the expected kind first, followed by the others, into one array for awaitEvent.
        Object[] kinds = new Object[others.length + 1];
        kinds[0] = expected;
        System.arraycopy(others, 0, kinds, 1, others.length);
        E event = awaitEvent(type, kinds);
        // getEvent is called by reflection, so one helper serves event classes that each declare
        // their own EventType. The event's message is the assertion text, so a failure shows the
        // server's reply.
        assertEquals(event.getMsg(), expected, type.getMethod("getEvent").invoke(event));
        return event;
    }

    private boolean has(UserEvent.EventType kind) {
        // Scans every event recorded so far for a UserEvent of the given kind.
        for (Object event : events.all) {
            if (event instanceof UserEvent && ((UserEvent) event).getEvent() == kind) {
                return true;
            }
        }
        return false;
    }
}
