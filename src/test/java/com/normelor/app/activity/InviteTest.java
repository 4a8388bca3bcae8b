/*
 * Tests of InviteActivity that log in as a given phone, start the screen and wait for the invite
 * list from the server, then check the shown text, which panel carries the invite button, and the
 * links it shares. The share helper taps the button, picks a target in the sheet the button opens,
 * waits for the success toast and reads the link out of the chooser intent the activity started.
 * Other tests make the server fail the list request once. One checks the toast for a button tapped
 * before the list has loaded, and another checks that a failed later page is asked for again.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normelor.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invite screen: the invited users with the award text, and sharing the invite link. */
public class InviteTest extends MeScreens {

    @Test
    public void showsTheInvitedUsersAndSharesTheLinkToQqWechatAndMoments() throws Exception {
        final Activity invite = open("13800000001");
        final RecyclerView list = invite.findViewById(R.id.rv_list);
        await("the invited user", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the invited user's name shows, since the list arrives asynchronously
                // after the screen starts.
                return visibleText(invite).contains("锦鲤");
            }
        });
        String text = visibleText(invite);
        // The expected string is the screen's visible text in order: award text, invite button,
        // the count of 1, then the one invited user with the invite time.
        assertTrue(text, text.contains("福星 | 每成功邀请一位好友，可获得5许愿币 | 邀请好友 | 已邀请好友： | 1 | 锦鲤 | 2024-02-01 12:30:00"));
        // With someone invited, the top panel stays hidden, so the button used below is looked up
        // inside the list rather than in ll_top.
        assertEquals(View.GONE, invite.findViewById(R.id.ll_top).getVisibility());

        View button = list.findViewById(R.id.btn_invite);
        // Only the from parameter differs between targets; uid is the logged-in account, 10001 for
        // this phone.
        String base = "http://127.0.0.1:" + server.port() + "/apis/data/invite_reg?uid=10001&from=";
        assertEquals(base + "qq", share(invite, button, R.id.tv_qq_share));
        assertEquals(base + "weixin", share(invite, button, R.id.tv_wechat_share));
        // Both WeChat targets (chat and moments) share from=weixin; only QQ gets its own value.
        assertEquals(base + "weixin", share(invite, button, R.id.tv_wechat_circle_share));
    }

    @Test
    public void withNobodyInvitedTheTopPanelShowsTheAwardAndShares() throws Exception {
        // This phone has invited nobody, so the screen falls back to the top panel instead of the
        // list.
        final Activity invite = open("13800000002");
        final TextView desc = invite.findViewById(R.id.ll_top).findViewById(R.id.tv_desc);
        await("the award text", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the panel to be on screen with its award text filled in, not just for
                // the view to exist.
                return desc.isShown() && desc.getText().length() > 0;
            }
        });
        assertEquals("每成功邀请一位好友，可获得5许愿币", desc.getText().toString());
        assertFalse(invite.findViewById(R.id.rv_list).isShown());
        assertEquals("锦鲤", ((TextView) invite.findViewById(R.id.ll_top).findViewById(R.id.name)).getText().toString());
        // uid follows the account: 10002 here against 10001 in the first test.
        assertEquals("http://127.0.0.1:" + server.port() + "/apis/data/invite_reg?uid=10002&from=qq",
                share(invite, invite.findViewById(R.id.ll_top).findViewById(R.id.btn_invite), R.id.tv_qq_share));
    }

    @Test
    public void theInviteButtonBeforeTheListHasLoadedAsksToTryAgain() throws Exception {
        // The list request fails once, so the screen never gets the data the invite link needs.
        server.failNext("apis/my/invite_list");
        Activity invite = open("13800000001");
        awaitToast("服务器繁忙，请稍后再试");
        // Counts the dialogs shown so far, so the check below can prove the tap opened no share
        // sheet.
        int sheets = ShadowDialog.getShownDialogs().size();
        invite.findViewById(R.id.ll_top).findViewById(R.id.btn_invite).performClick();
        assertEquals("正在获取邀请链接，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(sheets, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedLaterPageIsAskedForAgainAndTheListKeepsItsPlace() throws Exception {
        // This phone gets 11 invited users: one full page of 10 and one row left for the second
        // page.
        server.addInviter("13800000009", 11);
        Activity invite = open("13800000009");
        RecyclerView list = invite.findViewById(R.id.rv_list);
        // Exactly 10 rows means one page has arrived and one row is still on the server.
        await("a first page", () -> invited(list) == 10);
        server.failNext("apis/my/invite_list");
        await("the busy page", () -> {
            // Scrolling to the last item and laying out triggers the load-more request; repeated
            // on each poll until the busy toast shows the second page failed.
            scrollTo(list, list.getAdapter().getItemCount() - 1);
            return "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
        });
        // Walks the list row by row until the retried page lands; then a layout without scrolling
        // reports the first visible row.
        int first = await("the page again", () -> {
            if (invited(list) > 10) {
                scrollTo(list, RecyclerView.NO_POSITION);
                return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
            }
            for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
                scrollTo(list, row);
            }
            // Returning null keeps await polling.
            return null;
        });
        // A first visible position of 0 would mean the list jumped back to its top when the
        // retried page was added.
        assertTrue("the list went back to its top", first > 0);
        await("everyone invited", () -> invited(list) == 11);
    }

    private static int invited(RecyclerView list) {
        // Counts the adapter's data items, which leave out the header and load-more footer that
        // getItemCount includes; 0 while no adapter is set.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private Activity open(String phone) throws Exception {
        login(phone);
        return start(new Intent(app(), InviteActivity.class));
    }

    /** Taps the invite button and a target in the share sheet; returns the link handed to the share, once it reports success. */
    private static String share(Activity invite, View button, int target) throws Exception {
        // Clears earlier toasts so the success toast awaited below comes from this share.
        ShadowToast.reset();
        button.performClick();
        Dialog sheet = dialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(target).performClick();
        // Picking a target must close the sheet before the share goes out.
        assertFalse(sheet.isShowing());
        awaitToast("分享成功");
        // The share is started as a chooser whose EXTRA_INTENT is the send intent carrying the
        // text.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("我在这里许下心愿，快来和我一起许愿吧！\n"));
        // The link is everything after the first line break; the first line is the fixed invite
        // sentence checked above.
        return text.substring(text.indexOf('\n') + 1);
    }
}
