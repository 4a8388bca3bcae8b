/*
 * Checks the records screen opened from a wish's header. Its mine and everyone's tabs page in ten
 * vows at a time on a drag and keep their scroll position when a page lands. A vow expands into
 * its numbers, and a failed page is asked for again on the next drag. Both tabs must leave the
 * EventBus once the screen is destroyed.
 */
package com.normelor.app.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.normelor.app.R;
import com.normelor.app.fragment.AllWishLogFragment;
import com.normelor.app.fragment.MyWishLogFragment;
import com.sdk.event.wish.VowEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wish records of a round (月老), opened from its detail: mine and everyone's, ten vows a page, more on a drag. */
public class WishRecordTest extends WishScreens {

    @Test
    public void myAndEveryonesVowsAreListedWithTheirNumbersAndPagedOnScroll() throws Exception {
        Client myPhone = new Client("13800000001"), other = new Client("13800000002");
        String round = other.api("apis/vom/vom_detail_new/2").getString("id");
        // Eleven alternating vows each, 22 in all. Going by the assertions below, each vow holds
        // one number, given in vow order from 10000001.
        for (int i = 0; i < 11; i++) {
            myPhone.api("apis/vom/voming", "vom_id", round, "prop_id", "1", "prop_content", "愿家人平安健康");
            other.api("apis/vom/voming", "vom_id", round, "prop_id", "1", "prop_content", "愿有情人终成眷属");
        }
        login("13800000001");
        WishDetailActivity detail = openWish(main(), 1);
        headerView(detail, R.id.ll_record).performClick();
        WishRecordActivity records = (WishRecordActivity) follow();

        RecyclerView mine = list(records, MyWishLogFragment.class);
        // Ten of my eleven vows come first, then the drag loads the eleventh.
        await("my first page", () -> rows(mine) == 10);
        drag(mine);
        await("my second page", () -> rows(mine) == 11);
        await("the list kept where it was, not back at the top", () -> firstShown(mine) > 0);
        row(mine, 0).performClick();
        // My newest vow is the 21st overall, so it holds 10000021. It carries no won mark because
        // the round is not drawn.
        assertEquals("10000021", shownText(row(mine, 1)));
        assertTrue(shownText(row(mine, 0)), !shownText(row(mine, 0)).contains("获得祝福"));

        tab(records, "全部许愿");
        awaitEvent(VowEvent.class, VowEvent.EventType.FETCH_DATA_ALL_SUCCESS); // loaded with the screen
        awaitEvent(VowEvent.class, VowEvent.EventType.FETCH_DATA_ALL_SUCCESS); // loaded again as the tab shows
        RecyclerView all = list(records, AllWishLogFragment.class);
        await("everyone's first page", () -> rows(all) == 10);
        assertEquals("未开奖", text(records, R.id.tv_lucky_num));
        // Newest first: row 0 is the other user's last vow, row 1 is mine.
        assertTrue(shownText(row(all, 0)).startsWith("锦鲤 | "));
        assertTrue(shownText(row(all, 1)).startsWith("福星 | "));
        // The next page request fails once, so the first drag only shows the toast and the second
        // loads rows 11 to 20.
        server.failNext("apis/vom/vom_voming/" + round);
        drag(all);
        awaitToast("服务器繁忙，请稍后再试");
        drag(all);
        await("everyone's second page", () -> rows(all) == 20);
        await("the list kept where it was, not back at the top", () -> firstShown(all) > 0);
        drag(all);
        await("everyone's last page", () -> rows(all) == 22);
        row(all, 21).performClick();
        // Row 21 is the oldest vow, my first, holding 10000001.
        assertEquals("10000001", shownText(row(all, 22)));

        // Taken before destroy, while the manager still holds the tabs.
        List<Fragment> tabs = records.getSupportFragmentManager().getFragments();
        destroy(records);
        for (Fragment tab : tabs) {
            assertFalse(tab + " still listens when its screen is gone", EventBus.getDefault().isRegistered(tab));
        }
    }

    /**
     * Assumes a LinearLayoutManager; a result above 0 means the list stayed scrolled down.
     */
    private static int firstShown(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }
}
