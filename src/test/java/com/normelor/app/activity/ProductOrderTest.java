/*
 * Tests of the shop flow from ProductDetailActivity. The buy button opens a sheet where colour,
 * spec and count are chosen, and submitting it leads to ProductOrderSubmitActivity. Confirming
 * there places an order, whose effects are then read back through the CoreService managers and the
 * events they post. Results from AddressListActivity are passed back by hand, with the submit
 * screen paused and resumed around the pick. The last test reaches MyOrderActivity from the main
 * screen and checks its delivery filters and an order's detail dialog.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.normelor.app.LoginActivity;
import com.normelor.app.MainActivity;
import com.normelor.app.R;
import com.sdk.bean.Address;
import com.sdk.bean.Order;
import com.sdk.event.shop.OrderEvent;
import com.sdk.event.user.AddressEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.facade.CoreService;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Product detail, the buy sheet, order submit and my orders, driven through the screens against the stand-in
 * server (user 13800000001 has one address, 张三, and one shipped order of 保温杯).
 */
public class ProductOrderTest extends ShopScreens {

    @Test
    public void detailShowsTheProductAndTheBuySheetCarriesColourSpecAndCountToTheOrder() throws Exception {
        loginAsReturningUser("13800000001");
        // Product 1 is 蓝牙耳机 at 800 points.
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent().putExtra("id", "1"));
        String shown = awaitText(detail, "蓝牙耳机");
        assertTrue(shown, shown.contains("800 幸运积分") && shown.contains("无线蓝牙耳机，续航8小时。"));
        // ll_pics holds one child per picture, and this product has two.
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.ll_pics)).getChildCount());

        Dialog sheet = openSheet(detail);
        RadioGroup colours = sheet.findViewById(R.id.rg_color);
        assertEquals(2, colours.getChildCount());
        // The first colour is checked when the sheet opens.
        assertTrue(((RadioButton) colours.getChildAt(0)).isChecked());
        colours.getChildAt(1).performClick();
        // Removing at a count of 1 leaves it at 1: the count does not go below 1.
        sheet.findViewById(R.id.iv_delete).performClick();
        assertEquals("1", text(sheet.getWindow().getDecorView(), R.id.tv_buy_count));
        sheet.findViewById(R.id.iv_add).performClick();
        sheet.findViewById(R.id.iv_add).performClick();
        sheet.findViewById(R.id.iv_delete).performClick();
        // From 1, two adds and one removal give 2.
        assertEquals("2", text(sheet.getWindow().getDecorView(), R.id.tv_buy_count));
        // The total is count times price: 2 × 800 = 1600.
        assertEquals("1600", text(sheet.getWindow().getDecorView(), R.id.tv_coin_count));
        sheet.findViewById(R.id.tv_submit).performClick();

        ProductOrderSubmitActivity submit = follow(ProductOrderSubmitActivity.class);
        awaitText(submit, "张三");
        View screen = submit.getWindow().getDecorView();
        // The second colour chosen on the sheet, the default spec and the count of 2 all carry
        // over to the submit screen.
        assertEquals("蓝牙耳机 黑色 标准款 2 实际付款：1600幸运积分", text(screen, R.id.tv_product_name) + " "
                + text(screen, R.id.tv_color) + " " + text(screen, R.id.tv_spec) + " " + text(screen, R.id.tv_buy_count)
                + " " + text(screen, R.id.tv_price));
    }

    @Test
    public void loggedOutTheBuySheetAsksForLogin() throws Exception {
        // No login here, so submitting the sheet must send the user to log in.
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent().putExtra("id", "1"));
        awaitText(detail, "蓝牙耳机");
        openSheet(detail).findViewById(R.id.tv_submit).performClick();
        // Takes the first screen started, whatever it is, and then checks it is the login screen.
        Intent login = await("a screen to start", new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(app()).getNextStartedActivity();
            }
        });
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries index -1; the default of 0 would fail if the extra were
        // missing.
        assertEquals(-1, login.getIntExtra("index", 0));
    }

    @Test
    public void aColourlessProductSubmittedOnAnotherChosenAddressMakesTheOrderAndSpendsThePoints() throws Exception {
        loginAsReturningUser("13800000001");
        // 5000 points, which become 4850 once this order is placed.
        server.setBalance("13800000001", 0, 5000);
        Map<String, String> address = new HashMap<>();
        address.put("name", "李四");
        address.put("phone", "13900000000");
        address.put("city", "北京 北京市 海淀区");
        address.put("address", "中关村1号");
        // Adds 李四 as a second address; 张三 is still the one the submit screen shows first.
        CoreService.getInstance().getDataManager().addAddress(address, 0);
        awaitEvent(AddressEvent.class, AddressEvent.EventType.ADD_ADDRESS_SUCCES);

        // Product 6 has no colours, so the order's colour comes back empty.
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent().putExtra("id", "6"));
        awaitText(detail, "红枣");
        openSheet(detail).findViewById(R.id.tv_submit).performClick();
        ProductOrderSubmitActivity submit = follow(ProductOrderSubmitActivity.class);
        awaitText(submit, "张三");
        submit.findViewById(R.id.ll_main_address).performClick();
        Intent pick = await("the address list", new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(app()).getNextStartedActivity();
            }
        });
        // The submit screen is paused while the address list is on top, as it would be on a
        // device, and resumed after the result.
        controller(submit).pause();
        // A copy of the started intent opens the list, so it gets the extras the submit screen
        // sent.
        final AddressListActivity list = open(AddressListActivity.class, new Intent(pick));
        final RecyclerView rows = list.findViewById(R.id.rv_list);
        tapRow(rows, await("李四's row", new Callable<View>() {
            @Override
            public View call() {
                return row(rows, "李四");
            }
        }));
        assertTrue(list.isFinishing());
        // Clears the recorded events so the address list event awaited below is one from after the
        // resume.
        events.all.clear();
        shadowOf(submit).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        controller(submit).resume();
        // On resume the submit screen fetches the addresses again; idling the looper lets the view
        // show the chosen one.
        awaitEvent(AddressEvent.class, AddressEvent.EventType.GET_ADDRESS_LIST_SUCCES);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李四", text(submit.getWindow().getDecorView(), R.id.tv_name));

        submit.findViewById(R.id.tv_ok).performClick();
        // Confirming opens a dialog whose confirm button sends the order.
        dialog().findViewById(R.id.confirm_button).performClick();
        awaitToast("订单已提交！");
        assertTrue(submit.isFinishing());

        CoreService.getInstance().getUserManager().getUserInfo();
        // 5000 - 4850 = 150 points spent on one 红枣.
        assertEquals("4850", awaitEvent(UserEvent.class, UserEvent.EventType.FETCH_USERINFO_SUCCES).getUser().getLucky_coin());
        CoreService.getInstance().getShopManager().getOrderList(0);
        Order.ListBean newest = awaitEvent(OrderEvent.class, OrderEvent.EventType.FETCH_DATA_SUCCESS).getItem().getList().get(0);
        // With no colour, the name is followed by the space and an empty string.
        assertEquals("红枣 ", newest.getProduct_name() + " " + newest.getColor());
        CoreService.getInstance().getShopManager().getOrderDetail(newest.getId());
        // The order detail keeps the address chosen on the list, not the first one.
        assertEquals("李四", awaitEvent(OrderEvent.class, OrderEvent.EventType.FETCH_DATA_DETAIL_SUCCESS).getDetail().getName());
    }

    @Test
    public void beforeTheAddressesHaveLoadedConfirmingDoesNothing() throws Exception {
        loginAsReturningUser("13800000001");
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent().putExtra("id", "1"));
        awaitText(detail, "蓝牙耳机");
        // The address request fails once, so the submit screen opens with no address.
        server.failNext("apis/my/address_list");
        openSheet(detail).findViewById(R.id.tv_submit).performClick();
        ProductOrderSubmitActivity submit = follow(ProductOrderSubmitActivity.class);
        awaitToast("服务器繁忙，请稍后再试");
        Dialog before = dialog();
        View ok = submit.findViewById(R.id.tv_ok);
        long t = SystemClock.uptimeMillis();
        // The tap goes in as a down and an up touch event 50 ms apart, at a point inside the
        // button.
        ok.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ok.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Passes if no new dialog appeared or the one found is not showing.
        assertTrue("no confirmation without an address", dialog() == before || !dialog().isShowing());
    }

    @Test
    public void tooFewPointsShowsTheServersMessageOnTheChosenSpec() throws Exception {
        loginAsReturningUser("13800000001");
        // Only 100 points, too few for this spec.
        server.setBalance("13800000001", 0, 100);
        ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent().putExtra("id", "2"));
        awaitText(detail, "充电宝");
        Dialog sheet = openSheet(detail);
        RadioGroup specs = sheet.findViewById(R.id.rg_params);
        assertEquals(2, specs.getChildCount());
        // The second spec is the larger power bank, which is picked next.
        assertEquals("20000mAh,1个", ((TextView) specs.getChildAt(1)).getText().toString());
        specs.getChildAt(1).performClick();
        sheet.findViewById(R.id.tv_submit).performClick();

        ProductOrderSubmitActivity submit = follow(ProductOrderSubmitActivity.class);
        assertTrue(awaitText(submit, "张三").contains("20000mAh,1个"));
        // The sheet's default colour travels in the intent extras as a name and a colour value.
        assertEquals("白色 #ffffff", submit.getIntent().getStringExtra("color") + " "
                + submit.getIntent().getStringExtra("colorValue"));
        submit.findViewById(R.id.tv_ok).performClick();
        dialog().findViewById(R.id.confirm_button).performClick();
        // The server's refusal is shown as a toast naming the 500 points needed, and the submit
        // screen stays open.
        awaitToast("幸运积分不足，需要500幸运积分");
        assertFalse(submit.isFinishing());
    }

    @Test
    public void myOrdersFromTheMineTabFilterByShippingAndShowAnOrdersDetail() throws Exception {
        loginAsReturningUser("13800000001");
        server.setBalance("13800000001", 0, 1000);
        CoreService.getInstance().getDataManager().getAddressList();
        Address home = awaitEvent(AddressEvent.class, AddressEvent.EventType.GET_ADDRESS_LIST_SUCCES).getAddresses().get(0);
        Map<String, String> buy = new HashMap<>();
        buy.put("product_id", "3");
        buy.put("color", "黑色");
        buy.put("spec", "1米,1根");
        buy.put("buy_num", "1");
        buy.put("address_id", home.getId());
        // Places a 数据线 order through the API; it is not yet shipped, unlike the 保温杯 order the
        // account already has.
        CoreService.getInstance().getShopManager().buyProduct(buy);
        awaitEvent(OrderEvent.class, OrderEvent.EventType.SUBMIT_ORDER_SUCCESS);

        MainActivity main = open(MainActivity.class, new Intent());
        ((BottomNavigationBar) main.findViewById(R.id.bn_main_bar)).selectTab(2);
        // Idles so the tab switch has taken effect before rl_order is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_order).performClick();
        MyOrderActivity orders = follow(MyOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.rv_list);
        // All orders: the new 数据线 and the shipped 保温杯.
        awaitRows(list, "数据线", "保温杯", null);
        orders.findViewById(R.id.rb_undeliver).performClick();
        // The undelivered filter shows only the new order.
        awaitRows(list, "数据线", null, "保温杯");
        orders.findViewById(R.id.rb_deliver).performClick();
        // The delivered filter shows only the shipped order.
        awaitRows(list, "保温杯", null, "数据线");

        tapRow(list, row(list, "保温杯"));
        String message = await("the order's detail", new Callable<String>() {
            @Override
            public String call() {
                Dialog d = dialog();
                // The detail appears as a dialog whose message view holds the order's lines; null
                // keeps the wait going until it shows.
                TextView text = d == null ? null : (TextView) d.findViewById(android.R.id.message);
                return text == null || !d.isShowing() ? null : text.getText().toString();
            }
        });
        assertTrue(message, message.contains("商品：保温杯") && message.contains("收货人：张三 13800000001")
                && message.contains("地址：广东省 广州市 天河区 天河路1号") && message.contains("状态：已发货"));
    }

    private Dialog openSheet(Activity detail) {
        detail.findViewById(R.id.btn_buy).performClick();
        // Idles so the sheet posted by the click is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = dialog();
        assertTrue(sheet.isShowing());
        // The sheet has no btn_buy of its own, so this checks the dialog found is the buy sheet.
        assertNull(sheet.findViewById(R.id.btn_buy));
        return sheet;
    }

    /** Waits until the list shows a row with want (and with also, if given) and none with not. */
    private static void awaitRows(final RecyclerView list, final String want, final String also, final String not)
            throws Exception {
        await(want + " without " + not, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each row lookup runs on every poll, so the check passes only once the filtered
                // list has replaced the old rows.
                return row(list, want) != null && (also == null || row(list, also) != null)
                        && (not == null || row(list, not) == null);
            }
        });
    }
}
