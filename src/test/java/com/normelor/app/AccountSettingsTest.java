/*
 * Drives the account jobs reached from Settings, plus logout and a session ended by the server,
 * end to end against the test server. Each test taps and types on real activities, follows the
 * screens the app opens, and waits on toasts, SDK events or visible text before asserting. The
 * private helpers build on the base class: settings opens a fresh main screen and goes on to
 * Settings, and accountBind goes one step further. Every test runs after the base class's @Before
 * step.
 */
package com.normelor.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.normelor.app.activity.AccountBindActivity;
import com.normelor.app.activity.ChangePasswordActivity;
import com.normelor.app.activity.ChangePhoneActivity;
import com.normelor.app.activity.ChangePhoneExistActivity;
import com.normelor.app.activity.RegisterSmsActivity;
import com.normelor.app.activity.SettingActivity;
import com.normelor.app.activity.SuccessTipActivity;
import com.normelor.app.activity.WishCoinActivity;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.SecurityEvent;
import com.sdk.helper.GlobalDbHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs reached from Settings, logout, and a session the server ends. */
public class AccountSettingsTest extends AccountScreens {

    /**
     * Starts a new main screen rather than reusing one, so callers need only the nickname the 我的
     * tab should show.
     */
    private static SettingActivity settings(String nickname) throws Exception {
        return settings((MainActivity) start(new Intent(app(), MainActivity.class)), nickname);
    }

    private static AccountBindActivity accountBind(String nickname) throws Exception {
        tap(settings(nickname), R.id.rl_account_bind);
        return follow(AccountBindActivity.class);
    }

    private void wechatLogin() throws Exception {
        tap(loginScreen(), R.id.ll_wechat);
        awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS);
    }

    @Test
    public void changePasswordFromSettingsRefusesAWrongOldOneThenOnlyTheNewOneLogsIn() throws Exception {
        logIn("13800000002", "123456");
        tap(settings("锦鲤"), R.id.lr_pass_change);
        ChangePasswordActivity change = follow(ChangePasswordActivity.class);
        // The new password goes into both fields, so only the old one is wrong; those fields keep
        // their text for the second try, so only et_old is typed again.
        type(change, R.id.et_old, "000000");
        type(change, R.id.et_new, "secret9");
        type(change, R.id.et_new_1, "secret9");
        tap(change, R.id.btn_ok);
        awaitToast("原密码错误");
        type(change, R.id.et_old, "123456");
        tap(change, R.id.btn_ok);
        awaitToast("密码修改成功");
        assertTrue(change.isFinishing());

        // Logs in through the login manager, without a screen, to check the server's side: the old
        // password 123456 now fails with the wrong-password message and secret9 succeeds.
        getLoginManager().login("13800000002", "123456");
        assertEquals("密码错误", awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_FAILED).getMsg());
        getLoginManager().login("13800000002", "secret9");
        awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS);
    }

    @Test
    public void bindAPhoneWithACodeThenChangeIt() throws Exception {
        wechatLogin();
        String nickname = current().getNickname();
        AccountBindActivity bind = accountBind(nickname);
        assertEquals("未绑定", text(bind, R.id.tv_phone));
        tap(bind, R.id.rl_phone);
        ChangePhoneActivity phone = follow(ChangePhoneActivity.class);
        type(phone, R.id.et_username, "13900000061");
        tap(phone, R.id.tv_verification);
        awaitEvent(SecurityEvent.class, SecurityEvent.EventType.SEND_VERIFY_CODE_SUCCESS);
        // Types the code the test server issued for that number, as an SMS would deliver it.
        type(phone, R.id.et_verification, server.lastCode("13900000061"));
        tap(phone, R.id.btn_ok);
        awaitToast("手机号绑定成功");
        assertTrue(phone.isFinishing());
        // The phone is shown masked: 13900000061 keeps its first three and last four digits,
        // giving 139****0061.
        await("the bound phone", () -> text(bind, R.id.tv_phone).equals("139****0061"));

        // With a phone now bound, the same row opens the screen that shows the current phone
        // before a change.
        tap(bind, R.id.rl_phone);
        ChangePhoneExistActivity exist = follow(ChangePhoneExistActivity.class);
        assertEquals("139****0061", text(exist, R.id.tv_phone));
        tap(exist, R.id.btn_ok_exist);
        phone = follow(ChangePhoneActivity.class);
        type(phone, R.id.et_username, "13900000062");
        tap(phone, R.id.tv_verification);
        awaitEvent(SecurityEvent.class, SecurityEvent.EventType.SEND_VERIFY_CODE_SUCCESS);
        type(phone, R.id.et_verification, server.lastCode("13900000062"));
        tap(phone, R.id.btn_ok);
        awaitToast("手机号绑定成功");
        await("the new phone where the change closes", () -> text(exist, R.id.tv_phone).equals("139****0062"));
        // A new bind screen reads the account again, so the new phone must show beyond the screens
        // that made the change.
        assertEquals("139****0062", text(accountBind(nickname), R.id.tv_phone));
    }

    @Test
    public void bindAndUnbindQqAndWechatButNeverTheOnlyWayToLogIn() throws Exception {
        wechatLogin();
        AccountBindActivity bind = accountBind(current().getNickname());
        // WeChat is the only way into this account, so unbinding it is refused with a toast and no
        // dialog opens.
        assertEquals("已绑定", text(bind, R.id.tv_weixin));
        tap(bind, R.id.rl_weixin);
        awaitToast("请至少保证一个可登录类型再进行解绑");
        assertNull(bind.bottomDialog);

        // Tapping an unbound row binds it. With QQ bound, unbinding WeChat goes through the bottom
        // dialog, and QQ then becomes the one way left, which cannot be unbound.
        tap(bind, R.id.rl_qq);
        await("QQ bound", () -> bind.user.getBind_qq() == 1 && text(bind, R.id.tv_qq).equals("已绑定"));
        tap(bind, R.id.rl_weixin);
        tap(bind.bottomDialog.findViewById(R.id.tv_item_text));
        await("WeChat unbound", () -> bind.user.getBind_wx() == 0 && text(bind, R.id.tv_weixin).equals("未绑定"));
        tap(bind, R.id.rl_qq);
        awaitToast("请至少保证一个可登录类型再进行解绑");
        assertEquals(1, bind.user.getBind_qq());
    }

    @Test
    public void logoutFromSettingsOpensTheLoginScreenAndTheNextStartIsLoggedOut() throws Exception {
        logIn("13800000001", "123456");
        tap(settings("福星"), R.id.btn_logout);
        confirm(R.id.confirm_button);
        follow(LoginActivity.class);
        // Logout clears the login user stored in the global database, so after the restart the 我的
        // tab shows the 点击登录 prompt.
        assertNull(GlobalDbHelper.getInstance().getLoginUser());
        mine(restart(), "点击登录");
    }

    @Test
    public void screensClosedAfterRegisteringDoNotActOnALaterLogoutAndLogin() throws Exception {
        RegisterSmsActivity sms = (RegisterSmsActivity) start(new Intent(app(), RegisterSmsActivity.class)
                .putExtra("mobile", "13900000071"));
        tap(sms, R.id.tv_verification);
        awaitEvent(SecurityEvent.class, SecurityEvent.EventType.SEND_VERIFY_CODE_SUCCESS);
        type(sms, R.id.et_password, "abc123");
        type(sms, R.id.et_sms, server.lastCode("13900000071"));
        tap(sms, R.id.btn_ok);
        Activity tip = follow(SuccessTipActivity.class);
        MainActivity home = follow(MainActivity.class);
        // Destroys the registration screens so they are gone before the logout and login that they
        // must not react to.
        destroy(sms, tip);

        SettingActivity settings = settings(home, "用户0071");
        tap(settings, R.id.btn_logout);
        confirm(R.id.confirm_button);
        LoginActivity login = follow(LoginActivity.class);
        destroy(home, settings);
        type(login, R.id.et_username, "13900000071");
        type(login, R.id.et_password, "abc123");
        tap(login, R.id.btn_login);
        follow(MainActivity.class);
        assertNull("only the main screen opens", shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aSessionEndedByALoginElsewhereLogsOutAndOpensTheLoginScreen() throws Exception {
        MainActivity main = (MainActivity) start(new Intent(app(), MainActivity.class));
        mine(main, "点击登录");
        tap(main, R.id.my_user_name);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "123456");
        tap(login, R.id.btn_login);
        mine(main, "福星");

        // Ends this device's session on the server, so the next request that needs the login is
        // refused and the app logs out.
        loginElsewhere("13800000001", "123456");
        tap(main, R.id.rl_wish_coin);
        follow(WishCoinActivity.class);
        // The wish coin screen opens first, and the refused request then opens the login screen
        // with the expired-session toast.
        login = follow(LoginActivity.class);
        awaitToast("登录已失效，请重新登录");
        assertNull(GlobalDbHelper.getInstance().getLoginUser());

        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "123456");
        tap(login, R.id.btn_login);
        mine(follow(MainActivity.class), "福星");
    }
}
