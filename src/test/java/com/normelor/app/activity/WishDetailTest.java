/*
 * Tests the wish detail screen against the test server's API and chat endpoints. Screens open from
 * the main list through the WishScreens helpers. A Client logged in as a second user drives the
 * apis/ and im/ paths to vow in a round, send messages and read a room's membership. The tests
 * cover a vow and its effect on the counts and the chat list, opening without the prop extra, the
 * server's refusals, joining and leaving the chat room, the five-step first-run guide, and the
 * header's description, rules and music controls.
 */
package com.normelor.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normelor.app.R;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.CommonAlertDialog;
import cn.pedant.SweetAlert.DescAlertDialog;
import cn.pedant.SweetAlert.MakeVowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wish detail screen: the round, a vow with a prop, the recharge prompt, the chat room, rules, description, music. */
public class WishDetailTest extends WishScreens {

    @Test
    public void aVowWithAPropSpendsItsCoinsAndShowsInTheChatWithTheChosenText() throws Exception {
        server.setBalance("13800000001", 1000, 500);
        login("13800000001");
        WishDetailActivity detail = openWish(main(), 0);
        // left is the round's remaining coin count, and the progress bar shows the used part: with
        // 37 left, the progress is 63.
        int left = Integer.parseInt(header(detail, R.id.tv_remain_count));
        assertEquals("财神", header(detail, R.id.tv_title));
        assertEquals("1000", header(detail, R.id.tv_own_count));
        assertEquals((100 - left), ((ProgressBar) detail.findViewById(R.id.pb_left_coin)).getProgress());

        tapRow(detail.findViewById(R.id.rv_list), 2); // 香烛, 5 coins
        Dialog vow = dialog();
        assertTrue(vow instanceof MakeVowAlertDialog);
        RecyclerView texts = vow.findViewById(R.id.recyclerView);
        // The vow dialog offers four texts, and row 1's text must later appear both in the chat
        // and in the toast.
        assertEquals(4, texts.getAdapter().getItemCount());
        tapRow(texts, 1);
        vow.findViewById(R.id.confirm_button).performClick();

        // 1000 - 5 = 995: the prop's 5 coins leave the user's count, also come off the remaining
        // count and make the wish count 5.
        await("the counts after the vow", () -> header(detail, R.id.tv_own_count).equals("995"));
        assertEquals(String.valueOf(left - 5), header(detail, R.id.tv_remain_count));
        assertEquals("5", header(detail, R.id.tv_wish_count));
        RecyclerView chat = detail.findViewById(R.id.rv_chat_list);
        // The newest message is the last child the list shows, under this user's nickname 福星.
        View row = chat.getChildAt(chat.getChildCount() - 1);
        assertEquals("福星", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("愿事业蒸蒸日上", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_pic).getVisibility());
        // The toast uses a custom view, so its text is read from toast_msg.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("愿事业蒸蒸日上", ((TextView) toast.findViewById(R.id.toast_msg)).getText().toString());
    }

    @Test
    public void openedWithoutThePropListItFetchesItAndShowsTheRound() throws Exception {
        login("13800000001");
        tapRow(main().findViewById(R.id.rv_list), 0);
        Intent intent = await("the detail to start", () -> shadowOf(app()).getNextStartedActivity());
        // Without "prop" the screen has to fetch the props itself, so the wait needs both the
        // round header and all four prop rows.
        intent.removeExtra("prop");
        WishDetailActivity detail = (WishDetailActivity) start(intent);
        RecyclerView props = detail.findViewById(R.id.rv_list);
        await("the round and the props", () -> header(detail, R.id.tv_remain_count).length() > 0 && rows(props) == 4);
        assertEquals("财神", header(detail, R.id.tv_title));
        tapRow(props, 2); // 香烛
        assertTrue(dialog() instanceof MakeVowAlertDialog);
    }

    @Test
    public void theServersRefusalsOfAVowArePromptedAndNotEnoughCoinsLeadsToTheRechargeScreen() throws Exception {
        // The user has 0 coins, and another user's vow in round 3 comes first, after which the
        // header must show 5 left.
        server.setBalance("13800000001", 0, 500);
        Client other = new Client("13800000002");
        other.api("apis/vom/voming", "vom_id", other.api("apis/vom/vom_detail_new/3").getString("id"), "prop_id", "2",
                "prop_content", "愿考试顺利通过");
        login("13800000001");
        WishDetailActivity detail = openWish(main(), 2);
        assertEquals("5", header(detail, R.id.tv_remain_count));

        // Although the user has no coins, this 10-coin prop must first get the refusal that the
        // round lacks room.
        tapRow(detail.findViewById(R.id.rv_list), 3); // 元宝, 10 coins
        dialog().findViewById(R.id.confirm_button).performClick();
        Dialog full = await("the round-too-full prompt", () -> dialog() instanceof CommonAlertDialog ? dialog() : null);
        assertEquals("本期只剩5个许愿币的位置，请选择其他道具", text(full, R.id.title_text));
        full.findViewById(R.id.confirm_button).performClick();

        tapRow(detail.findViewById(R.id.rv_list), 1); // 鲜花, 1 coin
        dialog().findViewById(R.id.confirm_button).performClick();
        // The new prompt must be a different dialog from the first, or the earlier one would match
        // at once.
        Dialog poor = await("the not-enough-coins prompt", () -> dialog() instanceof CommonAlertDialog && dialog() != full ? dialog() : null);
        assertEquals("许愿币不足，请先充值", text(poor, R.id.title_text));
        poor.findViewById(R.id.confirm_button).performClick();
        assertEquals(WishCoinChargeActivity.class, follow().getClass());
    }

    @Test
    public void theChatRoomIsJoinedOnLoadShowsAnotherUsersMessageAndIsLeftOnPause() throws Exception {
        login("13800000001");
        WishDetailActivity detail = openWish(main(), 1);
        Client other = new Client("13800000002");
        String room = other.api("apis/vom/vom_detail_new/2").getString("hx_chatroom_id");
        // The other user has not joined yet, so the one member counted is this app's user, who
        // joined when the screen loaded.
        assertEquals(1, other.im("im/room/info", "room", room).getInt("member_count"));

        other.im("im/room/join", "room", room);
        await("the member count", () -> header(detail, R.id.tv_wish_people_num).equals("许愿人数 1人"));
        // This message carries a gift attribute and must show its picture, unlike the plain
        // message the app sends below.
        other.im("im/send", "to", room, "body", "一起许愿吧", "attrs", new JSONObject().put("nickname", "锦鲤").put("gift", "3").toString());
        RecyclerView chat = detail.findViewById(R.id.rv_chat_list);
        await("the other user's message", () -> chat.getChildCount() == 1);
        assertEquals("锦鲤", ((TextView) chat.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("一起许愿吧", ((TextView) chat.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(View.VISIBLE, chat.getChildAt(0).findViewById(R.id.iv_pic).getVisibility());

        headerView(detail, R.id.iv_msg).performClick();
        ((EditText) detail.findViewById(R.id.et_message)).setText("大家好");
        detail.findViewById(R.id.btn_send).performClick();
        await("my message in the list", () -> chat.getChildCount() == 2);
        assertEquals("大家好", ((TextView) chat.getChildAt(1).findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(View.INVISIBLE, chat.getChildAt(1).findViewById(R.id.iv_pic).getVisibility());
        // Each poll uses timeout 0; null keeps await polling until a message has arrived.
        JSONObject mine = await("my message at the other user's", () -> {
            JSONArray got = other.im("im/poll", "timeout", "0").getJSONArray("messages");
            return got.length() > 0 ? got.getJSONObject(0) : null;
        });
        assertEquals("大家好", mine.getString("body"));
        assertEquals("福星", mine.getJSONObject("attrs").getString("nickname"));

        // Pausing the screen must make the app leave the room, which brings the count back to the
        // other user's 1.
        pause(detail);
        await("the app to leave the room", () -> other.im("im/room/info", "room", room).getInt("member_count") == 1);
    }

    @Test
    public void theFirstRunGuideWalksThroughTheRoomsControlsAndEndsForGood() throws Exception {
        // The guide's flag starts false, so the guide shows; once the fifth step is passed, the
        // flag must be stored as true.
        PreferencesUtil.put(app(), AppConstants.guideViewDetail, false);
        login("13800000001");
        WishDetailActivity detail = openWish(main(), 1);
        for (String step : new String[]{"点这里查看本轮许愿规则", "点这里查看许愿说明", "这里可以看到大家的许愿", "选择一个道具，就可以许愿啦",
                "许愿币用完时开奖，幸运号码获得祝福"}) {
            // Each step's shown text only needs to start with the expected words before its next
            // button is clicked.
            View guide = await(step, () -> guide(detail) != null && shownText(guide(detail)).startsWith(step) ? guide(detail) : null);
            guide.findViewById(R.id.ll_next).performClick();
        }
        await("the guide to end", () -> guide(detail) == null);
        assertTrue((Boolean) PreferencesUtil.get(detail, AppConstants.guideViewDetail, false));
    }

    @Test
    public void theHeaderOpensTheRulesAndTheDescriptionAndTurnsTheMusicOffAndOn() throws Exception {
        login("13800000001");
        WishDetailActivity detail = openWish(main(), 0);
        ImageView music = detail.findViewById(R.id.iv_music);
        // Music starts without a click, and the icon is checked by the resource it was built from;
        // each click swaps it between ic_music_off and ic_music.
        await("the music to play", () -> shadowOf(music.getDrawable()).getCreatedFromResId() == R.drawable.ic_music);
        music.performClick();
        assertEquals(R.drawable.ic_music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
        music.performClick();
        assertEquals(R.drawable.ic_music, shadowOf(music.getDrawable()).getCreatedFromResId());

        detail.findViewById(R.id.ll_right).performClick();
        Dialog desc = dialog();
        assertTrue(desc instanceof DescAlertDialog);
        assertEquals("财神主管世间财源，许下心愿，祈求财运亨通。", text(desc, R.id.title_text));
        desc.findViewById(R.id.confirm_button).performClick();
        // The description's closing is awaited rather than checked right after the click.
        awaitTicking("the description to close", () -> !desc.isShowing());

        detail.findViewById(R.id.iv_help).performClick();
        WebUrlActivity rules = (WebUrlActivity) follow();
        assertEquals("规则", text(rules, R.id.tv_title));
        String url = shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl();
        // The rules URL must end in a numeric id under apis/vom/vom_help, and the page fetched
        // from it must name this round's rules.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:" + server.port() + "/apis/vom/vom_help/\\d+"));
        assertTrue(Client.page(url).contains("财神许愿规则"));
    }
}
