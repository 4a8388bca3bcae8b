/*
 * Exercises registration, password login, QQ and WeChat login and the forgotten-password reset end
 * to end, each started from the screen a user would use. Tests type into fields, tap with the base
 * class's touch helper, follow each activity the app starts, and wait on toasts, SDK events or the
 * 我的 tab's text before asserting. Codes come from the test server through server.lastCode. Login
 * state is checked both through the login manager and through the login user in the global
 * database.
 */
package com.normelor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.normelor.app.activity.ForgetPasswordActivity;
import com.normelor.app.activity.RegisterPhoneExistActivity;
import com.normelor.app.activity.RegisterSmsActivity;
import com.normelor.app.activity.ResetPasswordActivity;
import com.normelor.app.activity.SuccessTipActivity;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.SecurityEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.helper.GlobalDbHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, login by password and by QQ/WeChat, forgotten password: each from its screen. */
public class AccountTest extends AccountScreens {

    @Test
    public void registerFromTheMeTabWithAVoiceCodeLogsInAndReturnsToTheMainScreen() throws Exception {
        MainActivity main = (MainActivity) start(new Intent(app(), MainActivity.class));
        mine(main, "点击登录");
        tap(main, R.id.my_user_name);
        LoginActivity login = follow(LoginActivity.class);
        tap(login, R.id.tv_register);
        RegisterActivity register = follow(RegisterActivity.class);
        // Ten digits, a leading 2 and dashes are each rejected: the button stays unclickable, and
        // tapping it is expected to do nothing.
        for (String bad : new String[]{"1390000123", "23900001234", "139-0000-12"}) {
            type(register, R.id.et_username, bad);
            assertFalse(bad, register.findViewById(R.id.btn_login).isClickable());
            tap(register, R.id.btn_login);
        }
        String phone = "13900005678";
        type(register, R.id.et_username, phone);
        tap(register, R.id.btn_login);

        RegisterSmsActivity sms = follow(RegisterSmsActivity.class);
        tap(sms, R.id.tv_verification);
        awaitEvent(SecurityEvent.class, SecurityEvent.EventType.SEND_VERIFY_CODE_SUCCESS);
        // A voice code is requested after the SMS one, and both must report
        // SEND_VERIFY_CODE_SUCCESS.
        tap(sms, R.id.tv_voice_code);
        awaitEvent(SecurityEvent.class, SecurityEvent.EventType.SEND_VERIFY_CODE_SUCCESS);
        type(sms, R.id.et_password, "abc123");
        type(sms, R.id.et_sms, server.lastCode(phone));
        tap(sms, R.id.btn_ok);

        Activity tip = follow(SuccessTipActivity.class);
        assertEquals("恭喜您注册成功！", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        // By the time the main screen is back, registration has finished the login screen that led
        // to it.
        backTo(main);
        assertTrue(login.isFinishing());
        // The new account's nickname is expected to end in the phone's last four digits:
        // 13900005678 gives 用户5678.
        mine(main, "用户5678");
    }

    @Test
    public void anExistingPhoneLeadsToLoginWithThatPhone() throws Exception {
        tap(loginScreen(), R.id.tv_register);
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.et_username, "13800000001");
        tap(register, R.id.btn_login);
        Activity exist = follow(RegisterPhoneExistActivity.class);
        assertTrue(visibleText(exist).contains("13800000001"));
        tap(exist, R.id.btn_login);
        LoginActivity login = follow(LoginActivity.class);
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void passwordLoginShowsTheServersRefusalThenLogsInAndStaysLoggedInAfterARestart() throws Exception {
        LoginActivity login = (LoginActivity) start(new Intent(app(), LoginActivity.class));
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "654321");
        tap(login, R.id.btn_login);
        awaitToast("密码错误");
        type(login, R.id.et_password, "123456");
        tap(login, R.id.btn_login);
        mine(follow(MainActivity.class), "福星");

        // restart runs the app's start code in a fresh process, so seeing the nickname again shows
        // the login was stored; the uid must be 10001.
        mine(restart(), "福星");
        assertEquals("10001", current().getUid());
    }

    @Test
    public void qqAndWechatLoginMakeTheAccountOnceAndFindItAfter() throws Exception {
        tap(loginScreen(), R.id.ll_qq);
        awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS);
        String qq = current().getUid();
        // A first QQ login creates an account whose nickname has the QQ prefix and which is
        // flagged as QQ-bound.
        assertTrue(current().getNickname().startsWith("QQ用户"));
        assertEquals(1, current().getBind_qq());

        getLoginManager().logout();
        tap(loginScreen(), R.id.ll_wechat);
        awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS);
        // WeChat makes a second account, so its uid differs from the QQ one.
        assertNotEquals(qq, current().getUid());
        assertTrue(current().getNickname().startsWith("微信用户"));
        getLoginManager().logout();

        LoginActivity login = (LoginActivity) start(new Intent(app(), LoginActivity.class));
        // A second QQ login finds the account made first instead of making another, and the global
        // database's login user holds the same uid.
        tap(login, R.id.ll_qq);
        MainActivity main = follow(MainActivity.class);
        assertEquals(qq, current().getUid());
        mine(main, current().getNickname());
        assertEquals(qq, GlobalDbHelper.getInstance().getLoginUser().getUserId());
    }

    @Test
    public void aForgottenPasswordIsResetWithACodeAndOnlyTheNewOneLogsIn() throws Exception {
        tap(loginScreen(), R.id.tv_forget);
        ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);
        type(forget, R.id.et_username, "13800000002");
        tap(forget, R.id.tv_verification);
        awaitEvent(SecurityEvent.class, SecurityEvent.EventType.SEND_VERIFY_CODE_SUCCESS);
        String code = server.lastCode("13800000002");
        // Picks a code that surely differs from the issued one: if the server issued 1111 the test
        // types 2222, otherwise 1111.
        type(forget, R.id.et_verification, code.equals("1111") ? "2222" : "1111");
        tap(forget, R.id.btn_ok);
        awaitToast("验证码错误");
        type(forget, R.id.et_verification, code);
        tap(forget, R.id.btn_ok);

        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
        type(reset, R.id.et_new, "newpass1");
        // The two fields differ, so the reset is refused with the mismatch toast; only the
        // confirmation is then retyped.
        type(reset, R.id.et_new_1, "newpass2");
        tap(reset, R.id.btn_ok);
        awaitToast("两次密码输入不一致！");
        type(reset, R.id.et_new_1, "newpass1");
        tap(reset, R.id.btn_ok);
        awaitEvent(UserEvent.class, UserEvent.EventType.RESET_PASSWORD_SUCCES);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_username, "13800000002");
        type(login, R.id.et_password, "123456");
        tap(login, R.id.btn_login);
        // After the reset the old password 123456 is refused, and newpass1 logs in.
        awaitToast("密码错误");
        type(login, R.id.et_password, "newpass1");
        tap(login, R.id.btn_login);
        mine(follow(MainActivity.class), "锦鲤");
    }

    @Test
    public void theSuccessTipLeftBeforeItsCountdownEndsOpensTheMainScreenOnce() throws Exception {
        Activity tip = start(new Intent(app(), SuccessTipActivity.class).putExtra("tip", "恭喜您注册成功！"));
        // Leaving through the back-home link starts the main screen at once; the countdown still
        // pending must not start it a second time.
        tap(tip, R.id.tv_back_home);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(3500); // past the tip's three-second countdown
        // Runs the main looper's due tasks, including any countdown callback, so a second start
        // would be recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
