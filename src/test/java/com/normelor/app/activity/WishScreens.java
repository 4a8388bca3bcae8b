package com.normelor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelor.app.MainActivity;
import com.normelor.app.R;
import com.normelor.app.ServerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the wish tests share: a returning user (guides seen) whose device can play the music, the wish grid and a
 * wish's detail, and a second user who talks to the server's API and chat service over HTTP as another client would.
 */
public abstract class WishScreens extends ServerTest {
    @Before
    public void returningUserWhoseDeviceCanPlayTheMusic() {
        returningUser();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The main screen with the wish grid loaded. */
    protected MainActivity main() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        await("the wish grid", () -> ((RecyclerView) main.findViewById(R.id.rv_list)).getChildCount() == 3);
        return main;
    }

    /** Taps the wish at position in the grid and waits for its detail, my coins and the chat room to load. */
    protected WishDetailActivity openWish(MainActivity main, int position) throws Exception {
        tapRow(main.findViewById(R.id.rv_list), position);
        WishDetailActivity detail = follow(WishDetailActivity.class);
        await("the round, my coins and the room", () -> header(detail, R.id.tv_remain_count).length() > 0
                && header(detail, R.id.tv_own_count).length() > 0 && header(detail, R.id.tv_wish_people_num).length() > 0);
        return detail;
    }

    /** A view of the detail's header, scrolled into view as the user would. */
    protected static View headerView(WishDetailActivity detail, int id) {
        ((RecyclerView) detail.findViewById(R.id.rv_list)).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return detail.findViewById(id);
    }

    protected static String header(WishDetailActivity detail, int id) {
        return ((TextView) headerView(detail, id)).getText().toString();
    }

    /** A finger dragging the list upwards and resting before it lifts: the list scrolls, with no fling. */
    protected static void drag(RecyclerView list) {
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y - 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, x, y - 250, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The list of one tab (fragment) of the records screen. */
    protected static RecyclerView list(WishRecordActivity records, Class<? extends Fragment> tab) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.rv_list);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** A tap on the tab title with this text. */
    protected static void tab(Activity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first-run guide's overlay on the screen, or null. */
    protected static View guide(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return decor.getChildCount() > 1 ? decor.getChildAt(decor.getChildCount() - 1) : null;
    }

    /** The texts of the shown TextViews in a view, in layout order. */
    protected static String shownText(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = shownText(((ViewGroup) view).getChildAt(i));
            text.append(t.isEmpty() || text.length() == 0 ? "" : " | ").append(t);
        }
        return text.toString();
    }

    /** Like await, but the app's clock runs on too (250 ms a round), for its timers and animations. */
    protected static <T> T awaitTicking(String what, Callable<T> probe) throws Exception {
        return await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            return probe.call();
        });
    }

    /** A user on another device: the server's API and chat service over HTTP, as another client would use them. */
    protected static class Client {
        private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();
        final String uid, token, hx;

        Client(String phone) throws Exception {
            JSONObject me = post("apis/user/login", null, "account", phone, "password", "123456");
            uid = me.getString("uid");
            token = me.getString("token");
            hx = me.getString("hx_account");
            im("im/login");
        }

        /** An API call with this user's session; returns data, or fails on a non-zero errorCode. */
        JSONObject api(String path, String... form) throws Exception {
            return post(path, new String[]{"Loginuid", uid, "Token", token}, form);
        }

        /** A chat service call as this user's IM client. */
        JSONObject im(String path, String... form) throws Exception {
            String[] all = new String[form.length + 4];
            System.arraycopy(new String[]{"username", hx, "token", token}, 0, all, 0, 4);
            System.arraycopy(form, 0, all, 4, form.length);
            return post(path, null, all);
        }

        static String page(String url) throws Exception {
            try (Response res = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
                return res.body().string();
            }
        }

        private static JSONObject post(String path, String[] headers, String... form) throws Exception {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            Request.Builder req = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/" + path).post(body.build());
            for (int i = 0; headers != null && i < headers.length; i += 2) {
                req.header(headers[i], headers[i + 1]);
            }
            try (Response res = HTTP.newCall(req.build()).execute()) {
                JSONObject env = new JSONObject(res.body().string());
                if (env.getInt("errorCode") != 0) {
                    throw new AssertionError(path + ": " + env);
                }
                return env.optJSONObject("data");
            }
        }
    }
}
