package com.normelor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.normelor.app.activity.AdActivity;
import com.normelor.app.activity.SettingActivity;
import com.sdk.event.user.LoginEvent;
import com.sdk.facade.CoreService;

import org.junit.Before;
import org.lorvolix.user.User;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: a returning user's start, taps and typing on the app's views, restarts. */
abstract class AccountScreens extends ServerTest {

    @Before
    public void returningUserInANewProcess() throws Exception {
        returningUser();
        forgetProcess();
    }

    /** Starts the app again: a new process runs the start code (App) and the splash opens the main screen. */
    static MainActivity restart() throws Exception {
        forgetProcess();
        ((App) app()).onCreate();
        start(new Intent(app(), SplashActivity.class));
        Activity next = follow();
        if (next instanceof AdActivity) {
            tap(next, R.id.tv_skip);
            next = follow();
        }
        return (MainActivity) next;
    }

    /** A tap as a finger gives it: a view that is not clickable ignores it. */
    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The app opens the main screen again: MainActivity is singleTask, so the running one gets the intent. */
    static void backTo(MainActivity main) throws Exception {
        Intent intent = await("the main screen to open", () -> shadowOf(app()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller(main).newIntent(intent);
    }

    /** Settings, opened from the 我的 tab of the main screen once it shows the user's nickname. */
    static SettingActivity settings(MainActivity main, String nickname) throws Exception {
        mine(main, nickname);
        tap(main, R.id.iv_setting);
        return follow(SettingActivity.class);
    }

    /** Taps a button of the dialog shown last. */
    static void confirm(int id) {
        tap(dialog().findViewById(id));
    }

    /** The 我的 tab of the main screen, once it shows the text. */
    static String mine(final MainActivity main, final String expect) throws Exception {
        ((BottomNavigationBar) main.findViewById(R.id.bn_main_bar)).selectTab(2);
        return await("我的 showing " + expect, () -> visibleText(main).contains(expect) ? visibleText(main) : null);
    }

    /** The login screen as the app opens it when a screen needs a login (a LOGIN event with index 0). */
    static LoginActivity loginScreen() throws Exception {
        return (LoginActivity) start(new Intent(app(), LoginActivity.class).putExtra("index", 0));
    }

    /** Logs in from the login screen with phone and password, as a user does. */
    void logIn(String phone, String password) throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS);
    }

    static com.sdk.manager.LoginManager getLoginManager() {
        return CoreService.getInstance().getLoginManager();
    }

    static User current() {
        return getLoginManager().getCurrentUser();
    }

    /** The same account logs in on another device, which ends this device's session on the server. */
    static void loginElsewhere(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/apis/user/login")
                .openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("account=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
