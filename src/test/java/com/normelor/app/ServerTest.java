package com.normelor.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;
import com.sdk.event.user.LoginEvent;
import com.sdk.facade.CoreService;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend: each test class gets a fresh server on a free port
 * of 127.0.0.1, and the app's start code reads it from the settings server.host and server.port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;
    /** Every event the app posts, in order. */
    protected final Events events = new Events();
    /** The screens this test brought up, with their controllers, so that the system's part can be played on them. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private static final List<Activity> paused = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("server.host", "127.0.0.1");
        System.setProperty("server.port", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * One test JVM runs every test, so the app's singletons outlive a test: screens of earlier tests are still
     * subscribed to the event bus, the bus may still count on a main-thread delivery that the looper reset dropped,
     * screens may be queued to start, the login manager still holds their user, ButterKnife may still hold
     * clicks back, and Glide may still hold a picture load that will never end. A new process would start
     * clean; forgetProcess does the same (the app data of a test starts empty, so no login is stored).
     */
    @Before
    public void newProcessGrantPermissionsAndListen() throws Exception {
        forgetProcess();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        EventBus.getDefault().register(events);
    }

    /** The system closes the screens of the test (so no screen of one test listens in the next). */
    @After
    public void closeScreensAndStopListening() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = opened.get(i);
            if (!c.get().isDestroyed()) {
                (paused.contains(c.get()) ? c : c.pause()).stop().destroy();
            }
        }
        opened.clear();
        paused.clear();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(events);
    }

    protected static void forgetProcess() throws Exception {
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field(EventBus.getDefault(), "typesBySubscriber")).keySet())) {
            if (subscriber instanceof Activity || subscriber instanceof Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        Object poster = field(EventBus.getDefault(), "mainThreadPoster");
        Object queue = field(poster, "queue");
        Method poll = queue.getClass().getDeclaredMethod("poll");
        poll.setAccessible(true);
        synchronized (poster) {
            while (poll.invoke(queue) != null) {
                continue;
            }
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.set(poster, false);
        }
        while (shadowOf(app()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        CoreService.getInstance().getLoginManager().setCurrentUser(null);
        // ButterKnife ignores clicks after a click until the looper runs what that click posted: a test that ended
        // before then would leave every later click ignored.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // Glide finishes a load with a message to the main looper; a load still running when a test ended has its
        // message dropped by the looper reset, so its job never ends, and every later load of the same picture
        // joins that job and never shows. A new process starts with a new Glide (an empty cache and no jobs).
        if (Glide.isSetup()) {
            Glide.get(app()).clearMemory();
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets the preferences of a returning user, who has seen the first-run guides. */
    protected static void returningUser() {
        PreferencesUtil.put(app(), AppConstants.guidePage, true);
        PreferencesUtil.put(app(), AppConstants.guideView, true);
        PreferencesUtil.put(app(), AppConstants.guideViewDetail, true);
    }

    /** Logs in through the app's LoginManager as a returning user, who has seen the first-run guides. */
    protected void loginAsReturningUser(String phone) throws Exception {
        returningUser();
        login(phone);
    }

    /** Logs in through the app's own LoginManager and waits for its LOGIN_SUCCESS. */
    protected void login(String phone) throws Exception {
        CoreService.getInstance().getLoginManager().login(phone, "123456");
        awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Runs the main looper until the probe answers something other than null or false, for up to 20 s. */
    protected static <T> T await(String what, Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the first event of the type whose getEvent() is one of the given constants. */
    protected <E> E awaitEvent(final Class<E> type, final Object... kinds) throws Exception {
        return await(type.getSimpleName() + " " + java.util.Arrays.toString(kinds), new Callable<E>() {
            @Override
            public E call() throws Exception {
                for (Object e : events.all) {
                    if (type.isInstance(e)) {
                        Object kind = e.getClass().getMethod("getEvent").invoke(e);
                        for (Object k : kinds) {
                            if (k.equals(kind)) {
                                events.all.remove(e);
                                return type.cast(e);
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    /** Waits until the app starts its next screen and brings that screen up as the system would. */
    protected static Activity follow() throws Exception {
        return start(await("a screen to start", () -> shadowOf(app()).getNextStartedActivity()));
    }

    /** Waits for the next screen the app opens, which must be of this type, and brings it up. */
    protected static <A extends Activity> A follow(Class<A> type) throws Exception {
        Activity next = follow();
        assertEquals(type, next.getClass());
        return type.cast(next);
    }

    /** Brings up the screen the intent names, prints it and returns it. */
    protected static Activity start(Intent intent) throws Exception {
        Activity activity = open(intent).get();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + visibleText(activity));
        return activity;
    }

    /** Brings up the screen of this type with the intent's extras. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        return type.cast(open(intent.setClass(app(), type)).get());
    }

    /** Brings up the screen the intent names, keeping its controller to play the system's part later. */
    protected static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** The controller of a screen this test brought up. */
    protected static ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new AssertionError(activity + " was not opened here");
    }

    /** The screen goes to the background (another app or screen comes up). */
    protected static void pause(Activity activity) {
        controller(activity).pause();
        paused.add(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system destroys screens that finished or were cleared. */
    protected static void destroy(Activity... screens) {
        for (Activity screen : screens) {
            controller(screen).pause().stop().destroy();
        }
    }

    /** Waits until the screen shows the text, and returns all it shows. */
    protected static String awaitText(final Activity activity, final String part) throws Exception {
        return await("\"" + part + "\" on " + activity.getClass().getSimpleName(), () -> {
            String text = visibleText(activity);
            return text.contains(part) ? text : null;
        });
    }

    protected static void awaitToast(final String text) throws Exception {
        await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The row at this adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap on the row at this adapter position (scrolled into view first), as a finger would give it. */
    protected static void tapRow(RecyclerView list, int position) {
        tapRow(list, row(list, position));
    }

    /** Taps the row (near its left edge, clear of its buttons), as a finger would. */
    protected static void tapRow(RecyclerView list, View row) {
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every shown TextView (buttons included) on the screen, in layout order. */
    protected static String visibleText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    public static class Events {
        public final List<Object> all = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Object event) {
            all.add(event);
        }
    }
}
