/*
 * Tests of MyLuckyActivity that set a user's coin and point balances on the server, open the
 * screen and drive the exchange dialog, then check both balances, the points log and the shop
 * button. openLucky waits for the balance text, so later clicks act on loaded data. openExchange
 * checks that the dialog title carries the balance before returning it. The numbers show 10 points
 * buying 1 coin: 3 coins take 500 to 470, 9 coins take 95 to 5.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.normelor.app.MainActivity;
import com.normelor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.ExchangeAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Lucky points (MyLuckyActivity): the balance, the exchange for wish coins, the points log and the way to the shop. */
public class LuckyTest extends MeScreens {

    private MyLuckyActivity openLucky(String points) throws Exception {
        MyLuckyActivity lucky = (MyLuckyActivity) start(new Intent(app(), MyLuckyActivity.class));
        // The trailing separator stops a balance such as 50 from matching the start of 500.
        awaitText(lucky, "幸运积分 | " + points + " |");
        return lucky;
    }

    private static ExchangeAlertDialog openExchange(MyLuckyActivity lucky, String title) {
        lucky.findViewById(R.id.btn_exchange_coin).performClick();
        Dialog dialog = dialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        return (ExchangeAlertDialog) dialog;
    }

    @Test
    public void exchangingPointsChangesBothBalancesAndShowsInThePointsLog() throws Exception {
        // 1000 coins and 500 points.
        server.setBalance("13800000001", 1000, 500);
        loginAsReturningUser("13800000001");
        MyLuckyActivity lucky = openLucky("500");
        ExchangeAlertDialog exchange = openExchange(lucky, "500幸运积分");
        ((EditText) exchange.findViewById(R.id.et_count)).setText("3");
        exchange.findViewById(R.id.confirm_button).performClick();

        // 3 coins cost 30 points: 500 - 30 = 470, and the coins go from 1000 to 1003.
        awaitText(lucky, "幸运积分 | 470 |");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        awaitText(start(new Intent(app(), WishCoinActivity.class)), "我的许愿币 | 1003 |");
        // rl_jifen_deal opens the points log, whose newest row names this exchange.
        lucky.findViewById(R.id.rl_jifen_deal).performClick();
        assertTrue(awaitText(follow(), "兑换3许愿币 |").contains("幸运积分记录"));
    }

    @Test
    public void theExchangeDialogTakesWholeCountsUpToATenthOfThePoints() throws Exception {
        // 200 coins and 95 points allow at most 9 coins (95 / 10, rounded down), leaving 5 points.
        server.setBalance("13800000002", 200, 95);
        loginAsReturningUser("13800000002");
        MyLuckyActivity lucky = openLucky("95");
        ExchangeAlertDialog exchange = openExchange(lucky, "95幸运积分");
        EditText count = exchange.findViewById(R.id.et_count);

        // Confirming with an empty count is refused with a toast and the dialog stays open.
        exchange.findViewById(R.id.confirm_button).performClick();
        assertEquals("请输入大于0的整数", ShadowToast.getTextOfLatestToast());
        assertTrue(exchange.isShowing());
        count.setText("0");
        // A typed zero is cleared from the field at once.
        assertEquals("", count.getText().toString());
        count.setText("12");
        // 12 is over the 9 the points allow, so the field is cut back to 9 and a toast says why.
        assertEquals("9", count.getText().toString());
        assertEquals("超出最大的兑换数量", ShadowToast.getTextOfLatestToast());
        count.setText("");
        // btn_exchange fills the field with the largest count allowed.
        exchange.findViewById(R.id.btn_exchange).performClick();
        assertEquals("9", count.getText().toString());

        exchange.findViewById(R.id.confirm_button).performClick();
        // 95 - 90 = 5 points, and 200 + 9 = 209 coins.
        awaitText(lucky, "幸运积分 | 5 |");
        awaitText(start(new Intent(app(), WishCoinActivity.class)), "我的许愿币 | 209 |");
    }

    @Test
    public void theShopButtonBringsBackTheMainScreenOnTheShopTab() throws Exception {
        loginAsReturningUser("13800000001");
        // Built through a controller so a new intent can be handed to this same instance later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BottomNavigationBar bar = main.findViewById(R.id.bn_main_bar);
        // Tab 2 shows the user panel with the lucky points entry; the nickname shows once it has
        // loaded.
        bar.selectTab(2);
        awaitText(main, "福星");
        main.findViewById(R.id.rl_lucky).performClick();
        follow().findViewById(R.id.btn_go_shop).performClick();

        // MainActivity is singleTask: the system hands the intent to the running one.
        Intent back = awaitStarted(MainActivity.class);
        // index 1 asks the main screen for the shop tab.
        assertEquals(1, back.getIntExtra("index", -1));
        // The redelivered intent switches this running instance to tab 1, where products such as
        // 蓝牙耳机 list.
        controller.newIntent(back);
        assertEquals(1, bar.getCurrentSelectedPosition());
        awaitText(main, "蓝牙耳机");
    }

    @Test
    public void aPageOfThePointsLogThatFailsIsAskedForAgain() throws Exception {
        // Eleven exchanges leave 500 - 11 × 10 = 390 points and 11 log rows: a page of 10 and one
        // more.
        loginAfterElevenExchanges();
        openLucky("390").findViewById(R.id.rl_jifen_deal).performClick();
        Activity log = follow();
        assertTrue(awaitText(log, "兑换1许愿币 |").contains("幸运积分记录"));
        assertPagedAfterABusyPage(log, "apis/my/lucky_coin_log");
    }
}
