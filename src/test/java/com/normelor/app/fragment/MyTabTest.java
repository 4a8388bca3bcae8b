/*
 * Exercises the 我的 tab of the main screen. Logged out, its header asks for a login, and an entry
 * opens the login screen, whose success fills the header with the server's balances and nickname.
 * Logged in, each entry is tapped in turn and must open its own screen.
 */
package com.normelor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.normelor.app.LoginActivity;
import com.normelor.app.MainActivity;
import com.normelor.app.R;
import com.normelor.app.SplashActivity;
import com.normelor.app.activity.AddressListActivity;
import com.normelor.app.activity.InviteActivity;
import com.normelor.app.activity.MeScreens;
import com.normelor.app.activity.MyLuckyActivity;
import com.normelor.app.activity.MyOrderActivity;
import com.normelor.app.activity.SettingActivity;
import com.normelor.app.activity.UserInfoActivity;
import com.normelor.app.activity.WebUrlActivity;
import com.normelor.app.activity.WishCoinActivity;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 我的 tab (MyFragment) on the main screen. */
public class MyTabTest extends MeScreens {

    /**
     * Selects the third bottom tab, where this fragment sits, and returns the same activity so
     * calls can chain.
     */
    private static MainActivity mineTab(MainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.bn_main_bar)).selectTab(2);
        return main;
    }

    @Test
    public void loggedOutItsEntriesOpenTheLoginScreenAndLoggingInFillsTheHeader() throws Exception {
        // Both preference flags are set before the splash starts, so follow() finds the main
        // screen next.
        PreferencesUtil.put(app(), AppConstants.guidePage, true);
        PreferencesUtil.put(app(), AppConstants.guideView, true);
        start(new Intent(app(), SplashActivity.class));
        MainActivity main = mineTab((MainActivity) follow());
        awaitText(main, "点击登录");

        main.findViewById(R.id.rl_wish_coin).performClick();
        // The click only requests the login screen; start launches it so its fields can be filled.
        Activity login = start(awaitStarted(LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The header joins wish coins and lucky points with their labels, and the nickname must
        // appear as well.
        assertTrue(awaitText(main, "许愿币 | 1000 | 幸运积分 | 500").contains("福星"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loggedInTheHeaderShowsTheServersUserAndEachEntryOpensItsScreen() throws Exception {
        loginAsReturningUser("13800000001");
        final MainActivity main = mineTab((MainActivity) start(new Intent(app(), MainActivity.class)));
        assertTrue(awaitText(main, "许愿币 | 1000 | 幸运积分 | 500").contains("福星"));
        awaitImage((ImageView) main.findViewById(R.id.my_avatar), null);

        // entries and screens are parallel arrays: the tap on entries[i] must open screens[i], so
        // avatar and name both lead to UserInfoActivity.
        int[] entries = {R.id.iv_setting, R.id.rl_order, R.id.my_avatar, R.id.my_user_name, R.id.rl_wish_coin,
                R.id.rl_lucky, R.id.rl_address, R.id.rl_invite, R.id.rl_help};
        Class<?>[] screens = {SettingActivity.class, MyOrderActivity.class, UserInfoActivity.class,
                UserInfoActivity.class, WishCoinActivity.class, MyLuckyActivity.class, AddressListActivity.class,
                InviteActivity.class, WebUrlActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i], follow().getClass());
        }
    }
}
