/*
 * Checks how the app handles push on the main screen, using the ServerTest harness and the request
 * counts of its server. The first test logs in, brings up MainActivity and counts edit_info calls:
 * none right after setup, one after the main looper's clock moves on a second, and still one after
 * a pause and resume. It also checks that the id the screen holds matches what the server returns.
 * The second test posts a local notification through MobPush and fires its content intent to see
 * which screen opens.
 */
package com.normelor.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushLocalNotification;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.facade.CoreService;
import com.sdk.http.HttpClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Push on the main screen: the registration id reaches the server once, and opening a notification brings up the main screen. */
public class PushTest extends ServerTest {
    /**
     * Server path whose request count shows how many times the registration id was sent.
     */
    private static final String EDIT = "apis/user/edit_info";

    @Before
    public void returningUserWhoHasSeenTheGuides() {
        returningUser();
    }

    @Test
    public void theRegistrationIdReachesTheServerOnce() throws Exception {
        CoreService.getInstance().getLoginManager().login("13800000001", "123456");
        // Waiting for LOGIN_SUCCESS ensures MainActivity starts with a logged-in user whose push
        // id can be sent.
        awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        settle();
        // Right after setup nothing has been sent yet, so the upload must come from something the
        // main looper runs later.
        assertEquals(0, server.requests(EDIT));
        // Moving the looper clock forward one second runs the delayed posts, one of which sends
        // the registration id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(1, server.requests(EDIT));
        String id = main.user.getPush_id();
        assertFalse(id.isEmpty());
        // awaitEvent returns the first matching event it finds, so clearing first ensures the
        // match comes from the fetch below.
        events.all.clear();
        CoreService.getInstance().getUserManager().getUserInfo();
        assertEquals(id, awaitEvent(UserEvent.class, UserEvent.EventType.FETCH_USERINFO_SUCCES).getUser().getPush_id());

        // A pause and resume must not send the id again, so the count stays at one.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(1, server.requests(EDIT));
    }

    /** Waits until the app has no API request in flight and has handled the answers. */
    private static void settle() throws Exception {
        // The dispatcher of the app's OkHttp client, whose running and queued counts show requests
        // in flight.
        final Dispatcher http = HttpClient.getInstance().getClient().dispatcher();
        // Idling the looper delivers answers whose handlers may start new requests, so the loop
        // repeats until none remain after an idle.
        do {
            await("no request in flight", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return http.runningCallsCount() + http.queuedCallsCount() == 0;
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
        } while (http.runningCallsCount() + http.queuedCallsCount() > 0);
    }

    @Test
    public void openingAPushNotificationBringsUpTheMainScreen() throws Exception {
        start(new Intent(app(), MainActivity.class));
        MobPushLocalNotification push = new MobPushLocalNotification();
        // The same id is used below to find the shown notification in the NotificationManager
        // shadow.
        push.setNotificationId(7);
        push.setTitle("许愿池");
        push.setContent("你的心愿有新消息");
        MobPush.addLocalNotification(push);
        // Idling lets MobPush's main-thread work post the notification before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(7);
        assertEquals("你的心愿有新消息", shadowOf(shown).getContentText());
        // Firing the content intent records a started activity, which follow then brings up.
        shown.contentIntent.send();
        Activity opened = follow();
        assertEquals(MainActivity.class, opened.getClass());
    }
}
