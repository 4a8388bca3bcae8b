/*
 * Robolectric tests of the wish tab in MainActivity, built on the WishScreens helpers (login,
 * main, await, visibleText, follow, tapRow, guide). The first test waits until the tab shows the
 * server's data, then taps the message icon, the banner and a wish row, and checks the activity
 * each tap starts and the extras it carries. The other two set the guideView preference to false
 * so the first-run guide appears. One steps through the guide to the end and the other skips it;
 * both check that the guide stays gone afterwards.
 */
package com.normelor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.normelor.app.MainActivity;
import com.normelor.app.R;
import com.normelor.app.activity.MessageListActivity;
import com.normelor.app.activity.WebUrlActivity;
import com.normelor.app.activity.WishDetailActivity;
import com.normelor.app.activity.WishScreens;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;
import com.sdk.bean.Vow;
import com.sdk.bean.WishProp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 许愿 tab: wishes, banner, notice, unread count, the message entry, a wish's detail, the first-run guide. */
public class WishFragmentTest extends WishScreens {

    @Test
    public void theTabShowsTheServersWishesBannerNoticeAndUnreadCountAndOpensMessagesBannerPageAndAWish() throws Exception {
        login("13800000001");
        MainActivity main = main();
        // visibleText joins the shown texts with " | ", so the prefix reads in order: the tab
        // title, the unread count 1, the notice, then the wish names in the server's order.
        await("the unread count, notice and wishes",
                () -> visibleText(main).startsWith("许愿 | 1 | 许愿池开放啦，快来许下你的心愿！ | 财神 | 月老 | 文曲星 |"));
        ImageView banner = main.findViewById(R.id.iv_banner);
        // The banner first shows the ic_pic_loading placeholder, so a drawable made from any other
        // resource means the server's image has replaced it.
        await("the banner image", () -> shadowOf(banner.getDrawable()).getCreatedFromResId() != R.drawable.ic_pic_loading);

        main.findViewById(R.id.iv_msg).performClick();
        assertEquals(MessageListActivity.class, follow().getClass());
        banner.performClick();
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), page.getComponent().getClassName());
        // The URL is built from the test server's port, so the banner's link must come from that
        // server's answer.
        assertEquals("http://127.0.0.1:" + server.port() + "/apis/data/help_feedback", page.getStringExtra("url"));
        assertEquals("帮助中心", page.getStringExtra("title"));

        // Row 1 is the second wish, 月老 in the text above; its id and vowId are both "2".
        tapRow(main.findViewById(R.id.rv_list), 1);
        Intent wish = shadowOf(app()).getNextStartedActivity();
        assertEquals(WishDetailActivity.class.getName(), wish.getComponent().getClassName());
        assertEquals("2", wish.getStringExtra("id"));
        assertEquals("2", wish.getStringExtra("vowId"));
        // The wish and the prop list travel as Serializable extras: the vow with its four texts,
        // and the prop list whose second entry is 香烛.
        assertEquals(4, ((Vow) wish.getSerializableExtra("vow")).getVom_txt().size());
        assertEquals("香烛", ((WishProp) wish.getSerializableExtra("prop")).getProp_list().get(1).getProp_name());
    }

    @Test
    public void theFirstRunGuideGoesFromMessagesToTheNoticeToAWishAndIntoIt() throws Exception {
        // false marks the guide as not yet seen; the end of the test checks that finishing it
        // stores true.
        PreferencesUtil.put(app(), AppConstants.guideView, false);
        login("13800000001");
        MainActivity main = main();
        for (String step : new String[]{"这里可以查看消息通知", "这里是最新的许愿公告", "点击进入许愿，选择道具许下心愿"}) {
            // This await yields the guide view only once it is attached and this step's text is on
            // screen; Next is then tapped on that view.
            View guide = await(step, () -> guide(main) != null && visibleText(main).contains(step) ? guide(main) : null);
            guide.findViewById(R.id.ll_next).performClick();
        }
        // Tapping Next on the last step opens the first wish, whose vowId is "1".
        Activity detail = follow();
        assertEquals(WishDetailActivity.class, detail.getClass());
        assertEquals("1", detail.getIntent().getStringExtra("vowId"));
        assertNull(guide(main));
        assertTrue((Boolean) PreferencesUtil.get(main, AppConstants.guideView, false));
    }

    @Test
    public void skippingTheGuideEndsItForGood() throws Exception {
        // No login happens here, so the guide appears before any user is signed in.
        PreferencesUtil.put(app(), AppConstants.guideView, false);
        MainActivity main = main();
        View guide = await("the guide", () -> guide(main));
        guide.findViewById(R.id.tv_skip).performClick();
        await("the guide to go", () -> guide(main) == null);

        // A second MainActivity checks that the skip was stored: its guide is null at once, with
        // no wait.
        MainActivity again = main();
        assertNull(guide(again));
    }
}
