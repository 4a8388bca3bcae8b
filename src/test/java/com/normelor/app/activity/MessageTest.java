/*
 * Tests of MessageListActivity. order() buys towels through the shop API, and each order leaves
 * one message on the server. The tests then open the list, page to its end and read every row by
 * binding it into a fresh view holder. Opening a row starts MessageDetailActivity for a result,
 * and the test hands that result back so the list clears the row's unread mark. The menu helper
 * opens the top-right popup, picks an entry by position and returns the dialog showing afterwards;
 * it is a confirm dialog, or the popup itself when the list is empty.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.app.R;
import com.normelor.app.ServerTest;
import com.sdk.event.shop.OrderEvent;
import com.sdk.event.user.AddressEvent;
import com.sdk.facade.CoreService;
import com.ui.widget.popwindow.PopupWindowDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message list (paged, unread marks), the detail marking one read, and the menu's mark-all-read and delete-all. */
public class MessageTest extends ServerTest {
    /**
     * WELCOME is the one message an account has before any order; ORDERED is the text each towel
     * order leaves.
     */
    private static final String WELCOME = "欢迎来到许愿池，许下你的心愿吧！", ORDERED = "你兑换的毛巾已下单，我们会尽快发货";

    @Test
    public void pagesThroughEveryMessageOnceAndOpeningOneMarksItRead() throws Exception {
        login("13800000001");
        // 10 orders plus the welcome message make 11 rows: a full page of 10 and one more.
        order(10);
        final MessageListActivity screen = (MessageListActivity) start(new Intent(app(),
                MessageListActivity.class));
        final RecyclerView list = screen.findViewById(R.id.rv_list);
        await("the last page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolls to the last row on each poll so the next page is asked for, until the
                // footer says there is no more.
                if (list.getAdapter() != null) {
                    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                }
                return visibleText(screen).contains("没有更多数据了");
            }
        });
        // Newest first: the 10 order messages, all unread, then the welcome message, also unread.
        List<String> expected = new ArrayList<>(Collections.nCopies(10, "new " + ORDERED));
        expected.add("new " + WELCOME);
        assertEquals(expected, rows(list));

        list.scrollToPosition(0);
        await("the first row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for row 0 to be laid out so there is a view to tap.
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        tapRow(list, list.findViewHolderForAdapterPosition(0).itemView);
        final Activity detail = follow();
        assertEquals(MessageDetailActivity.class, detail.getClass());
        assertTrue(visibleText(detail).contains(ORDERED));
        detail.findViewById(R.id.ll_left).performClick();
        assertTrue(detail.isFinishing());
        // The detail was started for a result, and Robolectric does not deliver it by itself, so
        // the result is passed back to the list.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Only the opened row loses its unread mark.
        expected.set(0, ORDERED);
        assertEquals(expected, rows(list));

        // A fresh list loads from the server, so its first page of 10 shows the read state was
        // saved there too.
        RecyclerView again = start(new Intent(app(), MessageListActivity.class)).findViewById(R.id.rv_list);
        awaitRows(again, expected.subList(0, 10));
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() throws Exception {
        login("13800000001");
        order(10);
        MeScreens.assertPagedAfterABusyPage(start(new Intent(app(), MessageListActivity.class)), "apis/user/my_message");
    }

    @Test
    public void theMenuMarksAllReadThenDeletesAllAndRefusesOnAnEmptyList() throws Exception {
        // This phone has only the welcome message.
        login("13800000002");
        final MessageListActivity screen = (MessageListActivity) start(new Intent(app(),
                MessageListActivity.class));
        final RecyclerView list = screen.findViewById(R.id.rv_list);
        awaitRows(list, Collections.singletonList("new " + WELCOME));

        // Entry 0 is mark-all-read and entry 1 is delete-all, as the dialog titles show.
        Dialog confirm = menu(screen, 0);
        assertEquals("确定要全部标记已读状态吗?", title(confirm));
        confirm.findViewById(R.id.confirm_button).performClick();
        awaitRows(list, Collections.singletonList(WELCOME));
        assertEquals("已全部标记为已读", ShadowToast.getTextOfLatestToast());

        confirm = menu(screen, 1);
        assertEquals("确定要全部删除消息内容吗?", title(confirm));
        confirm.findViewById(R.id.confirm_button).performClick();
        awaitRows(list, Collections.<String>emptyList());
        assertEquals("已全部删除", ShadowToast.getTextOfLatestToast());

        // On an empty list, picking an entry opens no confirm dialog: the dialog still showing is
        // the popup itself, and a toast reports no data.
        assertTrue(menu(screen, 0) instanceof PopupWindowDialog);
        assertEquals("当前无数据", ShadowToast.getTextOfLatestToast());
    }

    /** Orders n towels in the shop with lucky points; each order leaves a message. */
    private void order(int n) throws Exception {
        // Gives the account no coins and 60 points for each order to be placed.
        server.setBalance("13800000001", 0, 60 * n);
        CoreService.getInstance().getDataManager().getAddressList();
        // The first address's id is used for every order.
        String address = awaitEvent(AddressEvent.class, AddressEvent.EventType.GET_ADDRESS_LIST_SUCCES).getAddresses().get(0).getId();
        for (int i = 0; i < n; i++) {
            Map<String, String> param = new HashMap<>();
            param.put("product_id", "12");
            param.put("color", "白色");
            param.put("spec", "标准款");
            param.put("buy_num", "1");
            param.put("address_id", address);
            CoreService.getInstance().getShopManager().buyProduct(param);
            // Each submit is awaited before the next, so orders go in one at a time and each
            // leaves its message.
            awaitEvent(OrderEvent.class, OrderEvent.EventType.SUBMIT_ORDER_SUCCESS);
        }
    }

    /** Opens the top-right menu, picks an entry and returns the dialog then showing. */
    private static Dialog menu(Activity screen, int entry) {
        ShadowToast.reset();
        screen.findViewById(R.id.ll_right).performClick();
        Dialog menu = dialog();
        // The popup's content view has the ListView of entries as its first child.
        ListView items = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        // performItemClick with the entry's view runs the same listener a tap on that entry would.
        items.performItemClick(items.getAdapter().getView(entry, null, items), entry, entry);
        // Runs posted work so the dialog opened by the pick is showing before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog();
    }

    private static void awaitRows(final RecyclerView list, final List<String> expected) throws Exception {
        await("rows " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the first data arrives, so rows() is not called before
                // then.
                return list.getAdapter() != null && expected.equals(rows(list));
            }
        });
    }

    /** Each message row as the list binds it: its text, marked "new " while its unread mark shows. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder bound for each position reads every row, whether or not it is on
            // screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            TextView text = holder.itemView.findViewById(R.id.tv_desc);
            // Items without tv_desc, such as a footer, are skipped.
            if (text != null) {
                adapter.bindViewHolder(holder, i);
                boolean unread = holder.itemView.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE;
                rows.add((unread ? "new " : "") + text.getText());
            }
        }
        return rows;
    }

    private static String title(Dialog dialog) {
        return text(dialog, R.id.title_text);
    }
}
