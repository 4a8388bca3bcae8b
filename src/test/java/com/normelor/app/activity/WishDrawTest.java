/*
 * Drives the wish detail screen through a full draw. Once a round's remaining count reaches zero,
 * a countdown dialog shows, then a rolling-number dialog, then a result dialog, and the screen
 * resets to a fresh round. The first test spends the round itself and follows the result into the
 * records screen and a second round. The second test lets another user's HTTP vows fill and finish
 * the round.
 */
package com.normelor.app.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.normelor.app.R;
import com.normelor.app.fragment.MyWishLogFragment;
import com.sdk.event.user.UserEvent;
import com.sdk.facade.CoreService;

import org.junit.Test;

import cn.pedant.SweetAlert.WishCountdownAlertDialog;
import cn.pedant.SweetAlert.WishDoneAlertDialog;
import cn.pedant.SweetAlert.WishLucyNumAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The draw of a used-up round (文曲星: 10 coins a round), as the wish detail screen shows it, and the next round. */
public class WishDrawTest extends WishScreens {

    @Test
    public void aRoundIUseUpIsDrawnForMeWithTheCountdownNumberAndResultThenTheRecordsAndTheNextRoundsSameDraw() throws Exception {
        // Going by the later 560, this gives 500 lucky points to start, which the 60 from this
        // draw raises to 560.
        server.setBalance("13800000001", 1000, 500);
        // The winning number is fixed up front, so the rolling dialog must settle on it, and it
        // lies inside the ten numbers this vow gets.
        server.setWinNum("10000003");
        login("13800000001");
        WishDetailActivity detail = openWish(main(), 2);
        assertEquals("10", header(detail, R.id.tv_remain_count));
        tapRow(detail.findViewById(R.id.rv_list), 3); // 元宝, 10 coins: numbers 10000001..10000010
        dialog().findViewById(R.id.confirm_button).performClick();

        Dialog countdown = awaitTicking("the countdown", () -> dialog() instanceof WishCountdownAlertDialog ? dialog() : null);
        // Spending all ten remaining fills the round: the count drops from 10 to 0 and the bar
        // reaches 100.
        assertEquals("0", header(detail, R.id.tv_remain_count));
        assertEquals(100, ((ProgressBar) detail.findViewById(R.id.pb_left_coin)).getProgress());
        Dialog lucky = awaitTicking("the rolling number", () -> dialog() instanceof WishLucyNumAlertDialog ? dialog() : null);
        assertTrue(!countdown.isShowing() && text(countdown, R.id.tv_countdown).equals("0"));
        // Polls, with the clock moving on, until the rolling text is eight digits long, the length
        // of a drawn number.
        String number = awaitTicking("the drawn number", () -> text(lucky, R.id.tv_lucky_num).length() == 8 ? text(lucky, R.id.tv_lucky_num) : null);
        assertEquals("10000003", number);

        Dialog done = awaitTicking("the result", () -> dialog() instanceof WishDoneAlertDialog ? dialog() : null);
        assertEquals("恭喜你获得文曲星的祝福", text(done, R.id.title_text));
        assertEquals(number, text(done, R.id.tv_lucky_num));
        assertEquals("获得60幸运积分", text(done, R.id.tv_lucky_coin));
        // Cleared so the await below matches the fetch started here rather than an earlier
        // user-info event.
        events.all.clear();
        CoreService.getInstance().getUserManager().getUserInfo();
        assertEquals("560", awaitEvent(UserEvent.class, UserEvent.EventType.FETCH_USERINFO_SUCCES).getUser().getLucky_coin());

        done.findViewById(R.id.next_button).performClick();
        WishRecordActivity records = (WishRecordActivity) follow();
        RecyclerView mine = list(records, MyWishLogFragment.class);
        await("my vow, marked as won", () -> rows(mine) == 1 && shownText(row(mine, 0)).endsWith("获得祝福"));
        // Tapping the vow expands it into rows of its numbers, seven to a row: ten numbers give a
        // row of seven and a row of three.
        row(mine, 0).performClick();
        assertEquals("10000001 | 10000002 | 10000003 | 10000004 | 10000005 | 10000006 | 10000007", shownText(row(mine, 1)));
        assertEquals("10000008 | 10000009 | 10000010", shownText(row(mine, 2)));
        tab(records, "全部许愿");
        await("the round's number in everyone's vows", () -> text(records, R.id.tv_lucky_num).equals(number));
        assertEquals("60", text(records, R.id.tv_get_count));

        // The result dialog closes by itself and the detail resets: remaining back to 10, an empty
        // bar and no vows counted.
        awaitTicking("the next round", () -> !done.isShowing() && header(detail, R.id.tv_remain_count).equals("10"));
        assertEquals(0, ((ProgressBar) detail.findViewById(R.id.pb_left_coin)).getProgress());
        assertEquals("0", header(detail, R.id.tv_wish_count));

        Client other = new Client("13800000002");
        String room = other.api("apis/vom/vom_detail_new/3").getString("hx_chatroom_id");
        await("the next round's room joined", () -> other.im("im/room/info", "room", room).getInt("member_count") == 1);
        tapRow(detail.findViewById(R.id.rv_list), 3); // the same number for the same user again: still shown
        dialog().findViewById(R.id.confirm_button).performClick();
        // Must be a dialog other than done, or the first round's result would match at once.
        Dialog again = awaitTicking("the next round's result", () -> dialog() instanceof WishDoneAlertDialog
                && dialog() != done ? dialog() : null);
        // The fixed winning number again lies among my ten, so the second round awards the same 60
        // points.
        assertEquals("10000003 获得60幸运积分", text(again, R.id.tv_lucky_num) + " " + text(again, R.id.tv_lucky_coin));
    }

    @Test
    public void anotherUsersVowsMoveTheProgressAndTheRoundTheyUseUpIsDrawnForThem() throws Exception {
        login("13800000001");
        WishDetailActivity detail = openWish(main(), 2);
        Client other = new Client("13800000002");
        String round = other.api("apis/vom/vom_detail_new/3").getString("id");
        other.api("apis/vom/voming", "vom_id", round, "prop_id", "2", "prop_content", "愿考试顺利通过");
        // One vow with prop 2 takes 5 of the 10 remaining; the screen picks it up with no action
        // of mine.
        await("the other's vow", () -> header(detail, R.id.tv_remain_count).equals("5"));
        assertEquals(50, ((ProgressBar) detail.findViewById(R.id.pb_left_coin)).getProgress());

        other.api("apis/vom/voming", "vom_id", round, "prop_id", "2", "prop_content", "愿考试顺利通过");
        Dialog done = awaitTicking("the result", () -> dialog() instanceof WishDoneAlertDialog ? dialog() : null);
        // The other user finished the round, so the title names their nickname rather than
        // congratulating me, and no points show.
        assertEquals("恭喜锦鲤获得文曲星的祝福", text(done, R.id.title_text));
        assertEquals("", text(done, R.id.tv_lucky_coin));
        awaitTicking("the next round", () -> !done.isShowing() && header(detail, R.id.tv_remain_count).equals("10"));
    }
}
