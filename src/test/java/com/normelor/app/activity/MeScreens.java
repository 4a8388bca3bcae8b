package com.normelor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normelor.app.R;
import com.normelor.app.ServerTest;
import com.sdk.event.charge.ChargeEvent;
import com.sdk.facade.CoreService;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the 我的 screens share: a few ways to drive and check the screens. */
public abstract class MeScreens extends ServerTest {

    /** Waits for the app to start a screen of this type (skipping any other start) and returns its intent. */
    protected static Intent awaitStarted(final Class<? extends Activity> type) throws Exception {
        return await(type.getSimpleName() + " to start", new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent intent;
                while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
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

    /** 福星 (1000 coins, 500 points) logs in, having exchanged points for a coin eleven times: two pages of logs. */
    protected void loginAfterElevenExchanges() throws Exception {
        server.setBalance("13800000001", 1000, 500);
        loginAsReturningUser("13800000001");
        for (int i = 0; i < 11; i++) {
            CoreService.getInstance().getDataManager().getLuckyToCoin(1);
            awaitEvent(ChargeEvent.class, ChargeEvent.EventType.LUCKY_TO_COIN_SUCCESS);
        }
    }

    /**
     * Like assertPaged, when the server is busy once for the log's second page (path): scrolled back to the top and
     * down again row by row, the list asks for that page again, so every row shows.
     */
    protected static void assertPagedAfterABusyPage(final Activity log, String path) throws Exception {
        final RecyclerView list = log.findViewById(R.id.rv_list);
        await("a first page", () -> rows(list) >= 10);
        server.failNext(path);
        await("the busy page", () -> {
            scrollTo(list, list.getAdapter().getItemCount() - 1);
            return "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
        });
        await("the end of the log", () -> {
            for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
                scrollTo(list, row);
            }
            return visibleText(log).contains("没有更多数据了");
        });
        assertTrue(rows(list) > 10);
    }

    /** Scrolls the list to the position (none for NO_POSITION) and lays it out, as a frame would. */
    protected static void scrollTo(RecyclerView list, int position) {
        if (position != RecyclerView.NO_POSITION) {
            list.scrollToPosition(position);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }
}
