package com.normelor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normelor.app.R;
import com.normelor.app.ServerTest;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;
import com.sdk.event.user.LoginEvent;
import com.sdk.facade.CoreService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the 我的 screens share: a returning user's login and a few ways to drive the screens. */
public abstract class MeScreens extends ServerTest {

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through the app's LoginManager, as a returning user who has seen the guides. */
    protected void login(String phone) throws Exception {
        PreferencesUtil.put(app(), AppConstants.guidePage, true);
        PreferencesUtil.put(app(), AppConstants.guideView, true);
        PreferencesUtil.put(app(), AppConstants.guideViewDetail, true);
        CoreService.getInstance().getLoginManager().login(phone, "123456");
        awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS);
    }

    /** Waits until the screen shows the text, and returns all it shows. */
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

    /** Waits for the app to start a screen of this type (skipping any other start) and returns its intent. */
    protected static Intent awaitStarted(final Class<? extends Activity> type) throws Exception {
        return await(type.getSimpleName() + " to start", new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent intent;
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                        return intent;
                    }
                }
                return null;
            }
        });
    }

    /** Waits until Glide has put a loaded picture (not its placeholder), other than the one given, into the view. */
    protected static Drawable awaitImage(final ImageView view, final Drawable before) throws Exception {
        return await("a loaded picture", new Callable<Drawable>() {
            @Override
            public Drawable call() {
                Drawable shown = view.getDrawable();
                if (shown instanceof TransitionDrawable) {
                    shown = ((TransitionDrawable) shown).getDrawable(1);
                }
                return shown instanceof GlideDrawable && shown != before ? shown : null;
            }
        });
    }

    /** Taps a row of a list, as a finger would. */
    protected static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * Checks that a log (rv_list) shows a first page of 10 rows and, scrolled to its end each time, asks for the
     * next pages until the server has no more.
     */
    protected static void assertPaged(final Activity log) throws Exception {
        final RecyclerView list = log.findViewById(R.id.rv_list);
        await("a first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) >= 10;
            }
        });
        await("the end of the log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                return visibleText(log).contains("没有更多数据了");
            }
        });
        assertTrue(rows(list) > 10);
    }
}
