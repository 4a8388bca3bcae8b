/*
 * Drives the app from SplashActivity through each screen it opens, printing every screen reached
 * with its visible text. The guidePage preference selects the path: when it is unset the guide
 * comes first, and when it is set the main screen or, with a cached start image, the ad screen
 * comes next. Other tests cover the main screen's tabs, how often the splash starts the main
 * screen, retrying a failed chat login against the server's failNext, and fragment state after the
 * activity is recreated.
 */
package com.normelor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.normelor.app.activity.AdActivity;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;
import com.sdk.bean.StartImage;
import com.sdk.facade.CoreService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start job, from the Application and SplashActivity, following each screen the app opens. It doubles as the
 * README's start command: each screen reached is printed with its visible text.
 */
public class StartTest extends ServerTest {

    @Test
    public void firstRunGoesThroughTheGuideToTheMainScreenWithItsTabsFilledFromTheServer() throws Exception {
        // With no preferences stored, the splash is expected to open the guide.
        start(new Intent(app(), SplashActivity.class));
        Activity guide = follow();
        assertEquals(GuidePageActivity.class, guide.getClass());
        // Tapping skip on the guide is what stores guidePage, which decides whether later runs
        // show the guide.
        guide.findViewById(R.id.tv_skip).performClick();
        assertTrue((Boolean) PreferencesUtil.get(app(), AppConstants.guidePage, false));

        final MainActivity main = (MainActivity) follow();
        // The probe returns false until the wish grid's text is on screen, so await keeps idling
        // the looper while the server's answers arrive.
        await("the wish grid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleText(main).contains("财神");
            }
        });
        BottomNavigationBar bar = main.findViewById(R.id.bn_main_bar);
        // Tab 1 is the shop; its grid fills from its own request.
        bar.selectTab(1);
        await("the shop grid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleText(main).contains("蓝牙耳机");
            }
        });
        bar.selectTab(2);
        // This probe returns the whole screen text instead of true, so await hands back what the
        // 我的 tab shows once it has loaded.
        String mine = await("the 我的 tab", new Callable<String>() {
            @Override
            public String call() {
                String text = visibleText(main);
                return text.contains("许愿币") ? text : null;
            }
        });
        System.out.println("== MainActivity: " + mine);
        // The bottom bar's three labels appear in tab order in the collected text.
        assertTrue(mine.contains("许愿 | 积分商城 | 我的"));
    }

    @Test
    public void aSecondRunGoesStraightToTheMainScreen() throws Exception {
        PreferencesUtil.put(app(), AppConstants.guidePage, true);
        start(new Intent(app(), SplashActivity.class));
        assertEquals(MainActivity.class, follow().getClass());
    }

    @Test
    public void aCachedStartImageGoesThroughTheAdScreen() throws Exception {
        PreferencesUtil.put(app(), AppConstants.guidePage, true);
        // Gson builds the start image with a picture URL on this test's server port, so the ad
        // screen can load it.
        StartImage image = new com.google.gson.Gson().fromJson("{\"startup_image\":[\"http://127.0.0.1:" + server.port()
                + "/img/startup_1.png\"]}", StartImage.class);
        // Stored under AppConstants.startImage, it is the cached image that sends the splash to
        // AdActivity.
        PreferencesUtil.setObject(app(), AppConstants.startImage, image);
        start(new Intent(app(), SplashActivity.class));
        Activity ad = follow();
        assertEquals(AdActivity.class, ad.getClass());
        ad.findViewById(R.id.tv_skip).performClick();
        assertEquals(MainActivity.class, follow().getClass());
    }

    @Test
    public void skippingTheSplashOpensTheMainScreenOnlyOnce() throws Exception {
        PreferencesUtil.put(app(), AppConstants.guidePage, true);
        // Tapping skip before the splash's own timer ends tests that the timer does not open the
        // main screen a second time.
        start(new Intent(app(), SplashActivity.class)).findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class, follow().getClass());
        Thread.sleep(1500); // past the splash's one-second wait
        shadowOf(Looper.getMainLooper()).idle();
        // Null means nothing started after the first MainActivity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aFailedChatLoginIsTriedAgain() throws Exception {
        CoreService.getInstance().getLoginManager().login("13800000001", "123456");
        // The test polls for the current user to be set rather than waiting for an event.
        await("the login", () -> CoreService.getInstance().getLoginManager().getCurrentUser() != null);
        // Only the next im/login call fails, so a retry can succeed.
        server.failNext("im/login");
        int before = server.requests("im/login");
        open(MainActivity.class, new Intent());
        // Each probe moves the looper clock 250 ms, letting a delayed retry run; two more calls
        // than before means the failed login and its retry.
        await("a second chat login", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            return server.requests("im/login") >= before + 2;
        });
    }

    @Test
    public void theMainScreenOpenedOnATabHighlightsItAndRecreatedShowsOneTab() throws Exception {
        // The index extra opens the main screen on tab 1, the shop.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("index", 1));
        BottomNavigationBar bar = main.findViewById(R.id.bn_main_bar);
        awaitText(main, "蓝牙耳机");
        assertEquals(1, bar.getCurrentSelectedPosition());
        bar.selectTab(0);
        awaitText(main, "财神");

        ActivityController<? extends Activity> c = controller(main);
        // Recreation restores the fragments from saved state, after which a duplicate visible tab
        // would show up.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        // Only fragments in fl_content that are not hidden are counted; exactly one must be
        // visible.
        for (Fragment f : ((MainActivity) c.get()).getSupportFragmentManager().getFragments()) {
            shown += f.getId() == R.id.fl_content && !f.isHidden() ? 1 : 0;
        }
        assertEquals(1, shown);
    }
}
