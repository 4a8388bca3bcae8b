/*
 * Drives the address book screens against the server, with assertions on what each screen shows
 * and on toasts. The add test reaches the list from the 我的 tab, fills the form, picks province,
 * city and district from successive dialog lists, and after resuming the paused list finds the new
 * row. The edit test changes one field of an existing row, and the third test confirms that
 * set-default and delete only act after the confirm button of a dialog is tapped. Helpers find
 * rows by text, wait for the default checkbox, answer dialogs and pick from region lists.
 */
package com.normelor.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.normelor.app.MainActivity;
import com.normelor.app.R;
import com.sdk.event.user.AddressEvent;
import com.sdk.facade.CoreService;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book of the 我的 tab: list, add and edit with the server's city list, delete, set default. */
public class AddressTest extends ShopScreens {

    @Test
    public void addingFromTheMineTabPicksProvinceCityAndDistrictFromTheServer() throws Exception {
        // Logs in as 13800000002 to add an address from the 我的 tab.
        loginAsReturningUser("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        ((BottomNavigationBar) main.findViewById(R.id.bn_main_bar)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_address).performClick();
        AddressListActivity list = follow(AddressListActivity.class);
        list.findViewById(R.id.btn_add).performClick();
        AddressAddActivity add = follow(AddressAddActivity.class);
        // The form covers the list, so the list is paused now and resumed after saving, as the
        // system would do.
        controller(list).pause();

        type(add, R.id.et_name, "王五");
        type(add, R.id.et_phone, "13700000000");
        type(add, R.id.et_address, "文三路8号");
        add.findViewById(R.id.btn_save).performClick();
        // Name, phone and street alone are refused because no region has been picked yet.
        awaitToast("请填写完整的收货信息");
        add.findViewById(R.id.tv_city).performClick();
        // Each pick returns every entry the dialog offered, joined by spaces in list order, and
        // then taps the chosen one.
        assertEquals("广东省 北京 浙江省", pick("浙江省"));
        assertEquals("杭州市", pick("杭州市"));
        assertEquals("西湖区 上城区", pick("西湖区"));
        assertEquals("浙江省 杭州市 西湖区", ((TextView) add.findViewById(R.id.tv_city)).getText().toString());
        add.findViewById(R.id.btn_save).performClick();
        awaitToast("保存成功");
        // A successful save finishes the form.
        assertTrue(add.isFinishing());

        controller(list).resume();
        View row = awaitRow(list, "王五");
        // The row shows the picked region followed directly by the street.
        assertEquals("浙江省 杭州市 西湖区文三路8号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void editingARowSavesTheChangedFields() throws Exception {
        // Account 13800000001 already has the 张三 row at 天河路1号, which the form must load.
        loginAsReturningUser("13800000001");
        AddressListActivity list = open(AddressListActivity.class, new Intent());
        awaitRow(list, "张三").findViewById(R.id.tv_edit).performClick();
        AddressAddActivity edit = follow(AddressAddActivity.class);
        controller(list).pause();
        String form = visibleText(edit);
        // The form must be filled from that row; the list of every shown text starts with the
        // screen title.
        assertTrue(form, form.contains("编辑地址 | 张三 | 13800000001 | 广东省 广州市 天河区 | 天河路1号"));
        type(edit, R.id.et_address, "天河路2号");
        edit.findViewById(R.id.btn_save).performClick();
        awaitToast("保存成功");

        controller(list).resume();
        awaitRow(list, "天河路2号");
        // The old street must be gone, so the row was changed rather than a second one added.
        assertNull(row((RecyclerView) list.findViewById(R.id.rv_list), "天河路1号"));
    }

    @Test
    public void setDefaultAndDeleteAskFirstAndActOnlyOnConfirm() throws Exception {
        loginAsReturningUser("13800000001");
        // The address is added through the DataManager directly, so the list loads it from the
        // server.
        add("钱七");
        AddressListActivity list = open(AddressListActivity.class, new Intent());
        final RecyclerView rows = list.findViewById(R.id.rv_list);
        awaitRow(list, "钱七");
        defaultBox(rows, "钱七").performClick();
        // Cancel must leave 钱七 unchecked.
        answer("设置默认地址?", R.id.cancel_button);
        awaitMark(rows, "钱七", false);
        defaultBox(rows, "钱七").performClick();
        answer("设置默认地址?", R.id.confirm_button);
        // After confirm, 张三 loses the default mark and 钱七 gains it.
        awaitMark(rows, "张三", false);
        assertTrue(defaultBox(rows, "钱七").isChecked());

        row(rows, "钱七").findViewById(R.id.tv_delete).performClick();
        answer("确定要删除吗?", R.id.cancel_button);
        row(rows, "钱七").findViewById(R.id.tv_delete).performClick();
        answer("确定要删除吗?", R.id.confirm_button);
        await("钱七 deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(rows, "钱七") == null;
            }
        });
        // After 钱七 is deleted, 张三 is checked as the default again.
        awaitMark(rows, "张三", true);
    }

    private static CheckBox defaultBox(RecyclerView rows, String name) {
        return row(rows, name).findViewById(R.id.cb_address);
    }

    /**
     * A row that has not shown yet counts as not matching, so the wait goes on.
     */
    private static void awaitMark(final RecyclerView rows, final String name, final boolean isDefault) throws Exception {
        await(name + (isDefault ? " as" : " not") + " the default", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(rows, name) != null && defaultBox(rows, name).isChecked() == isDefault;
            }
        });
    }

    private void add(String name) throws Exception {
        Map<String, String> address = new HashMap<>();
        address.put("name", name);
        address.put("phone", "13600000000");
        address.put("city", "北京 北京市 朝阳区");
        address.put("address", name + "家");
        // Waits for ADD_ADDRESS_SUCCES so the row exists on the server before the list is opened.
        CoreService.getInstance().getDataManager().addAddress(address, 0);
        awaitEvent(AddressEvent.class, AddressEvent.EventType.ADD_ADDRESS_SUCCES);
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(AddressAddActivity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Checks the shown question and taps the button of the confirm dialog. */
    private static void answer(String question, int button) {
        // Takes the latest dialog, so the question and button both come from the dialog the tap
        // just opened.
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals(question, ((TextView) d.findViewById(R.id.title_text)).getText().toString());
        d.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the region list that offers the entry, picks it and returns all it offered. */
    private static String pick(final String entry) throws Exception {
        // The probe answers null until the latest dialog is a showing AlertDialog whose list holds
        // the entry, so each step waits for its region list to load.
        ListView options = await("a region list with " + entry, new Callable<ListView>() {
            @Override
            public ListView call() {
                Dialog d = dialog();
                if (!(d instanceof AlertDialog) || !d.isShowing()) {
                    return null;
                }
                ListView options = ((AlertDialog) d).getListView();
                for (int i = 0; i < options.getAdapter().getCount(); i++) {
                    if (entry.equals(options.getAdapter().getItem(i).toString())) {
                        return options;
                    }
                }
                return null;
            }
        });
        StringBuilder all = new StringBuilder();
        // The probe above proved that the entry is in the list, so at ends as its index.
        int at = -1;
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            String name = options.getAdapter().getItem(i).toString();
            all.append(i == 0 ? "" : " ").append(name);
            at = name.equals(entry) ? i : at;
        }
        // The tap goes through the list view's item click, as a finger's would, and the idle lets
        // the next list or the field update follow.
        options.performItemClick(options.getChildAt(at), at, at);
        shadowOf(Looper.getMainLooper()).idle();
        return all.toString();
    }

    private static View awaitRow(AddressListActivity list, final String part) throws Exception {
        final RecyclerView rows = list.findViewById(R.id.rv_list);
        // await keeps polling while row answers null, and returns the row's view once it shows.
        return await("a row with " + part, new Callable<View>() {
            @Override
            public View call() {
                return row(rows, part);
            }
        });
    }
}
