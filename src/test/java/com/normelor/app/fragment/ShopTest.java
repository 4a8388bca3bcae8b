/*
 * Tests the shop tab. The category and sort menus narrow and order the product grid, and a search
 * shows its matches or an empty-result view. Scrolling to the end pages in more products, loading
 * again after a failed page. Each test opens the main screen as a returning user and switches to
 * the shop tab. It then polls the grid through awaitGrid or await until the server's answer shows.
 */
package com.normelor.app.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normelor.app.MainActivity;
import com.normelor.app.R;
import com.normelor.app.activity.ProductDetailActivity;
import com.normelor.app.adapter.ProductAdapter;
import com.normelor.app.activity.ShopScreens;
import com.sdk.bean.Product;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The 积分商城 tab of the main screen: categories, sort and search menus, the product grid and its paging. */
public class ShopTest extends ShopScreens {

    @Test
    public void aCategoryAndASortFromTheirMenusFilterAndOrderTheGridAndATapOpensTheProduct() throws Exception {
        final View shop = shopTab();
        final RecyclerView grid = shop.findViewById(R.id.rv_list);
        awaitGrid(grid, "蓝牙耳机", null);
        final TextView category = shop.findViewById(R.id.tv_sort1);
        // The category label takes clicks only once the categories have loaded; choosing before
        // then would open no menu.
        await("the categories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return category.hasOnClickListeners();
            }
        });
        assertEquals("全部 数码 美食 家居", choose(category, "美食"));
        // The filter holds only if a food product shows and the earphones from the unfiltered grid
        // are gone.
        awaitGrid(grid, "坚果礼盒", "蓝牙耳机");
        assertEquals("幸运分 热门从高到低 热门从低到高 幸运分从高到低 幸运分从低到高",
                choose((TextView) shop.findViewById(R.id.tv_sort3), "幸运分从低到高"));
        await("美食 by points, low to high", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each name gets a trailing space, hence the space at the end of the expected
                // text.
                StringBuilder names = new StringBuilder();
                for (Product.ListBean p : ((ProductAdapter) grid.getAdapter()).getData()) {
                    names.append(p.getName()).append(' ');
                }
                return names.toString().equals("红枣 坚果礼盒 蜂蜜 茶叶 ");
            }
        });

        // The detail receives the product id "4" as an intent extra and loads that product's
        // description.
        tapRow(grid, row(grid, "坚果礼盒"));
        ProductDetailActivity detail = follow(ProductDetailActivity.class);
        assertEquals("4", detail.getIntent().getStringExtra("id"));
        awaitText(detail, "每日坚果，营养美味。");
    }

    @Test
    public void aSearchListsItsMatchesOrTheEmptyResultAndClearingItListsAllAgain() throws Exception {
        final View shop = shopTab();
        final RecyclerView grid = shop.findViewById(R.id.rv_list);
        awaitGrid(grid, "蓝牙耳机", null);
        search(shop, "红");
        awaitGrid(grid, "红枣", "蓝牙耳机");
        search(shop, "没有这种商品");
        await("the empty result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An unmatched search hides the grid and shows the no-data view instead.
                return shop.findViewById(R.id.ll_no_data).isShown() && !grid.isShown();
            }
        });
        ((TextView) shop.findViewById(R.id.et_search)).setText("");
        awaitGrid(grid, "蓝牙耳机", null);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoneIsLeft() throws Exception {
        final View shop = shopTab();
        final RecyclerView grid = shop.findViewById(R.id.rv_list);
        awaitGrid(grid, "蓝牙耳机", null);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        assertEquals(10, adapter.getData().size());
        // Words typed but not searched for yet, and a next page that fails once: the retry asks for it again.
        ((TextView) shop.findViewById(R.id.et_search)).setText("红");
        // The first next-page request fails, so reaching the end shows the toast, and a later trip
        // to the end must ask again.
        server.failNext("apis/store/product_list");
        grid.scrollToPosition(adapter.getItemCount() - 1);
        awaitToast("服务器繁忙，请稍后再试");
        await("all 12 products and no more footer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls back up and then down to the last row, so that reaching the
                // end again can trigger another load.
                for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                    grid.scrollToPosition(i); // back up to the top, row by row
                    shadowOf(Looper.getMainLooper()).idle();
                }
                grid.scrollToPosition(adapter.getItemCount() - 1);
                // The item count equals the data size only when no load-more footer row is left.
                return adapter.getData().size() == 12 && adapter.getItemCount() == 12;
            }
        });
    }

    /**
     * Picks the second tab and idles the looper so the shop fragment's view exists before the loop
     * looks for it.
     */
    private View shopTab() throws Exception {
        returningUser();
        MainActivity main = open(MainActivity.class, new Intent());
        ((BottomNavigationBar) main.findViewById(R.id.bn_main_bar)).selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no shop tab");
    }

    /** Opens the menu under the label, picks the entry and returns all entries it offered. */
    private static String choose(TextView label, String entry) {
        label.performClick();
        ListView menu = findList(dialog().getWindow().getDecorView());
        StringBuilder entries = new StringBuilder();
        // Ends as the index of the last entry equal to entry.
        int pick = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            String item = menu.getAdapter().getItem(i).toString();
            entries.append(i == 0 ? "" : " ").append(item);
            pick = item.equals(entry) ? i : pick;
        }
        // Stands in for the user's tap on the chosen entry; the label must then show that entry.
        menu.performItemClick(null, pick, pick);
        assertEquals(entry, label.getText().toString());
        return entries.toString();
    }

    /**
     * Depth-first search returning the first ListView met, or null if the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the words into the search box and taps 搜索, which shows once there is text. */
    private static void search(View shop, String words) {
        ((TextView) shop.findViewById(R.id.et_search)).setText(words);
        View go = shop.findViewById(R.id.tv_search_cancel);
        // The 搜索 button shows only when the box has text, so it must be visible after typing.
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
    }

    /**
     * Waits until the grid is visible and has a row for shown. When gone is not null, the grid
     * must also have no row for gone.
     */
    private static void awaitGrid(final RecyclerView grid, final String shown, final String gone) throws Exception {
        await(shown + (gone == null ? "" : " without " + gone), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.isShown() && row(grid, shown) != null && (gone == null || row(grid, gone) == null);
            }
        });
    }
}
