package com.normelor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelor.app.ServerTest;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;
import com.sdk.event.user.LoginEvent;
import com.sdk.facade.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the shop tests share: a returning user (guides seen), login through the app's LoginManager, screens brought
 * up with their controllers (to pause and resume them as the system would), and a finger on lists.
 */
public abstract class ShopScreens extends ServerTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets the preferences of a user who has seen the first-run guides. */
    protected static void returningUser() {
        PreferencesUtil.put(app(), AppConstants.guideView, true);
        PreferencesUtil.put(app(), AppConstants.guideViewDetail, true);
    }

    protected void login(String phone) throws Exception {
        returningUser();
        CoreService.getInstance().getLoginManager().login(phone, "123456");
        awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS);
    }

    protected ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new AssertionError(activity + " was not opened here");
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(app(), type)).setup();
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Waits for the app to start a screen, which must be of this type, and brings it up. */
    protected <T extends Activity> T next(final Class<T> type) throws Exception {
        Intent intent = await("a screen to start", new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        });
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return open(type, intent);
    }

    protected static String awaitText(final Activity activity, final String part) throws Exception {
        return await("\"" + part + "\" on " + activity.getClass().getSimpleName(), new Callable<String>() {
            @Override
            public String call() {
                String text = visibleText(activity);
                return text.contains(part) ? text : null;
            }
        });
    }

    protected static void awaitToast(final String text) throws Exception {
        await("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown row of the list holding a text that contains part, or null. */
    protected static View row(RecyclerView list, String part) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), part)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the row (near its left edge, clear of its buttons), as a finger would. */
    protected static void tap(RecyclerView list, View row) {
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
}
