/*
 * Shows a two-column product grid filtered by category, sorted and searched, with pull-to-refresh
 * and adapter-driven paging. Category names and ids arrive through a CateEvent into the static
 * sort1 and map1. Each sort TextView opens a popup from onShowContextMenu, and a pick writes its
 * text into that TextView and calls refresh(). refresh() and loadMore() turn the texts in tvSort1
 * and tvSort3, plus the search text, into cateId, hotDesc, priceDesc and searchKey, then request a
 * page from the shop manager. ProductEvent results arrive on the main thread: page 1 replaces the
 * grid data and later pages are appended.
 */
package com.normelor.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.normelor.app.R;
import com.normelor.app.activity.ProductDetailActivity;
import com.normelor.app.adapter.ProductAdapter;
import com.normelor.app.base.BaseFragment;
import com.normelor.app.util.Utils;
import com.normelor.app.view.GridSpacingItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sdk.event.shop.CateEvent;
import com.sdk.event.shop.ProductEvent;
import com.sdk.utils.CollectionUtil;
import com.ui.widget.popwindow.DialogHelper;
import com.ui.widget.popwindow.PopupWindowDialog;
import com.ui.widget.text.ClearEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.tv_sort1)
    TextView tvSort1;
    @BindView(R.id.tv_sort2)
    TextView tvSort2;
    @BindView(R.id.tv_sort3)
    TextView tvSort3;
    @BindView(R.id.et_search)
    ClearEditText etSearch;
    @BindView(R.id.tv_search_cancel)
    TextView tvSearchCancel;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.top_bar)
    LinearLayout topBar;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;


    private ProductAdapter mAdapter;

    /**
     * Index of the last item picked in any of the three popup menus; one field is shared by all of
     * them.
     */
    private int selectedPopup = 0;
    /**
     * Category names in menu order, with "全部" first, filled by the CateEvent handler. Being
     * static, it is shared by every instance and outlives the fragment.
     */
    public static List<String> sort1 = new ArrayList<>(); // 一级标题
    /**
     * Category name to id, with "全部" mapped to 0; refresh() and loadMore() look up the shown
     * tvSort1 text here. Entries are added or overwritten but never removed.
     */
    public static Map<String, Integer> map1 = new HashMap<>();
    public static final CharSequence[] sort2 = {"热门"}; // 二级标题
    public static final CharSequence[] sort3 = {"幸运分", "热门从高到低", "热门从低到高", "幸运分从高到低", "幸运分从低到高"}; // 三级标题
    /**
     * Parallels sort3 by index: index 0 leaves both sort parameters empty, 1 and 2 set hotDesc to
     * "1" or "0", and 3 and 4 set priceDesc to "1" or "0".
     */
    public static final String[] sort3Value = {"", "1", "0", "1", "0"}; // 三级标题参数
    /**
     * refresh() sends 0 here when "全部" is shown or no categories are known.
     */
    private int cateId = 0;
    private String hotDesc = "";
    private String priceDesc = "";
    private String searchKey = "";
    /**
     * Page last requested: refresh() sets 1, loadMore() advances it, and a failed page after the
     * first is stepped back.
     */
    private int page = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);

        unbinder = ButterKnife.bind(this, view);
        // initView runs right after binding because it configures the bound views.
        initView();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Categories are requested alongside the first product page; while map1 is empty,
        // refresh() sends cateId 0.
        getService().getShopManager().getCateList();

        getPopWindow();
        refresh();
    }

    private void initView() {
        mAdapter = new ProductAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The adapter calls this when the user reaches the end of the loaded items while load-more
        // is enabled, which happens only after a non-empty page 1.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });

        rvList.setAdapter(mAdapter);
        rvList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // spanCount is passed to the spacing decoration and equals the 2 columns of the grid; the
        // gap is 10dp converted to pixels.
        int spanCount = 2;
        rvList.addItemDecoration(new GridSpacingItemDecoration(spanCount, Utils.dip2px(getActivity(), 10), false));
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //进入商品详情
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // The clicked product's id goes to the detail screen under the "id" extra.
                intent.putExtra("id", mAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cancel view shows only while the trimmed text is non-empty, so whitespace
                // alone hides it.
                if (etSearch.getText().toString().trim().length() > 0) {
                    tvSearchCancel.setVisibility(View.VISIBLE);
                } else {
                    tvSearchCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads page 1 without a search key; the check uses the
                // untrimmed text, so a box holding only spaces does not trigger it.
                if (TextUtils.isEmpty(s.toString())) {
                    refresh();
                }
            }
        });
    }

    private void refresh() {
        page = 1;
        // Example: with "全部" shown or map1 empty, cateId is 0; with a named category shown, its id
        // from map1 is sent.
        if(!tvSort1.getText().toString().equals("全部") && map1.size() > 0) {
            cateId = map1.get(tvSort1.getText().toString());
        } else {
            cateId = 0;
        }
        // Category and sort are read from the views on every request, so each page uses whatever
        // is shown at that moment. The search text is read only here, when a search is run, so
        // that further pages keep the submitted search.
        searchKey = etSearch.getText().toString().trim();
        // Example: "热门从低到高" is index 2, giving hotDesc "0" and priceDesc "". A label not in sort3
        // gives -1, which matches no case and keeps the previous hotDesc and priceDesc.
        int index = Arrays.asList(sort3).indexOf(tvSort3.getText().toString());
        switch (index) {
            case 0:
                hotDesc = "";
                priceDesc = "";
                break;
            case 1:
            case 2:
                hotDesc  = sort3Value[index];
                priceDesc  = "";
                break;
            case 3:
            case 4:
                hotDesc  = "";
                priceDesc  = sort3Value[index];
                break;
        }
        getService().getShopManager().getProductList(cateId, hotDesc, priceDesc, searchKey, page);
    }

    private void loadMore() {
        // Advanced before the request so the failure handler can step it back.
        page ++;
        // Unlike refresh(), cateId is overwritten only when a named category is shown and map1 has
        // entries; otherwise the value from the last refresh() is kept. searchKey is not re-read
        // here.
        if(!CollectionUtil.isEmpty(map1) && !tvSort1.getText().toString().equals("全部")) {
            cateId = map1.get(tvSort1.getText().toString());
        }
        int index = Arrays.asList(sort3).indexOf(tvSort3.getText().toString());
        switch (index) {
            case 0:
                hotDesc = "";
                priceDesc = "";
                break;
            case 1:
            case 2:
                hotDesc  = sort3Value[index];
                priceDesc  = "";
                break;
            case 3:
            case 4:
                hotDesc  = "";
                priceDesc  = sort3Value[index];
                break;
        }
        getService().getShopManager().getProductList(cateId, hotDesc, priceDesc, searchKey, page);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs refresh(), which reads the current search text, so tapping this view submits whatever
     * is in the box.
     */
    @OnClick({R.id.tv_search_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search_cancel:
                refresh();
                break;
        }
    }

    /**
     * Builds a cancelable popup that lists departs below the top bar. tv_title is both the label
     * and where the picked item is written. The index of the current label in departs, or -1 when
     * absent, is passed to the list.
     */
    public void onShowContextMenu(final TextView tv_title, final CharSequence[] departs) {
        final PopupWindowDialog dialog = DialogHelper.getPopDialogCancelable(mContext);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The arrow flips up while the popup is shown and back down whenever it is
                // dismissed.
                arrow_show(tv_title, false);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                arrow_show(tv_title, true);
            }
        });
        dialog.setItemsWithoutChk(departs, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int index, final long id) {
                dialog.dismiss();
                tv_title.setText(departs[index]);
                arrow_show(tv_title, false);
                // setSelectIndex gets the index stored from the previous pick, and only then is
                // selectedPopup updated to this one.
                dialog.setSelectIndex(selectedPopup);
                selectedPopup = index;
                // Any pick in any of the three menus reloads from page 1 with the new label.
                refresh();
            }
        }, Arrays.asList(departs).indexOf(tv_title.getText().toString()));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL); // 顶部居中
        // Placed 88dp below the top of the screen and as wide as the screen.
        lp.y = com.ashokvarma.bottomnavigation.utils.Utils.dp2px(mContext, 88);
        lp.width = com.ashokvarma.bottomnavigation.utils.Utils.getScreenWidth(mContext); // 宽度
        // Six or more items get a fixed 250dp. Fewer use 48dp per item minus 8dp: sort3's 5 items
        // give 240dp minus 8dp, about 232dp, and sort2's single item about 40dp.
        if (departs.length >= 6) {
            lp.height = com.ashokvarma.bottomnavigation.utils.Utils.dp2px(mContext, 250);
        } else {
            lp.height = com.ashokvarma.bottomnavigation.utils.Utils.dp2px(mContext, departs.length * 48)
                    - com.ashokvarma.bottomnavigation.utils.Utils.dp2px(mContext, 8);
        }
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Shows down arrows on all three labels and wires the sort2 and sort3 menus; tvSort1 gets its
     * listener only when a successful CateEvent arrives.
     */
    private void getPopWindow() {
        arrow_show(tvSort1, false);
        arrow_show(tvSort2, false);
        arrow_show(tvSort3, false);

        tvSort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowContextMenu(tvSort2, sort2);
            }
        });

        tvSort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowContextMenu(tvSort3, sort3);
            }
        });
    }

    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ProductEvent productEvent) {
        switch (productEvent.getEvent()){
            case FETCH_DATA_SUCCESS:
                hideSoftInput();
                swipeLayout.setRefreshing(false);
                if(!CollectionUtil.isEmpty(productEvent.getProduct().getList())) {
                    llContent.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    // Page 1 replaces all items. Load-more is enabled only when the page had
                    // items, so an empty result stops further page requests.
                    mAdapter.setNewData(productEvent.getProduct().getList());
                    rvList.setAdapter(mAdapter);
                    mAdapter.setEnableLoadMore(true);
                } else {
                    llContent.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                    mAdapter.setEnableLoadMore(false);
                }
                break;
            case FETCH_DATA_MORE_SUCCESS:
                hideSoftInput();
                // loadMoreComplete lets the adapter ask again when the end is next reached. An
                // empty page ends paging with loadMoreEnd until a non-empty page 1 enables
                // load-more again.
                if (!CollectionUtil.isEmpty(productEvent.getProduct().getList())) {
                    mAdapter.addData(productEvent.getProduct().getList());
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd(true);//true is gone,false is visible
                }
                break;
            case FETCH_DATA_FAILED:
            case FETCH_DATA_MORE_FAILED:
                // Lets the adapter ask for more again. A failed further page (the manager reports
                // it as FETCH_DATA_FAILED too) is put back, so that the retry asks for it again.
                if (page > 1) {
                    page--;
                }
                mAdapter.loadMoreComplete();
                // Both kinds of failure stop the pull-to-refresh spinner and show the event's
                // message.
                swipeLayout.setRefreshing(false);
                showToast(productEvent.getMsg());
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(CateEvent cateEvent) {

        switch (cateEvent.getEvent()){
            case FETCH_DATA_SUCCESS:
                // An empty category list leaves sort1 and map1 as they were.
                if(!CollectionUtil.isEmpty(cateEvent.getData())) {
                    // sort1 is rebuilt from scratch with "全部" first, while map1 only gains or
                    // overwrites entries; with duplicate names the list shows both and the map
                    // keeps the later id.
                    sort1.clear();
                    sort1.add("全部");
                    map1.put("全部", 0);
                    for (int i = 0; i < cateEvent.getData().size(); i++) {
                        sort1.add(cateEvent.getData().get(i).getName());
                        map1.put(cateEvent.getData().get(i).getName(), cateEvent.getData().get(i).getId());
                    }
                }

                // The category menu is wired on a successful CateEvent and reads sort1 at click
                // time, so it shows the latest names.
                tvSort1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShowContextMenu(tvSort1, sort1.toArray(new CharSequence[sort1.size()]));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * An open menu shows an up arrow with the label in the skin text color; a closed one shows a
     * down arrow in black.
     */
    private void arrow_show(TextView view, boolean isUp) {

        Drawable drawable = null;

        if (isUp) {

            drawable = getResources().getDrawable(R.drawable.ic_shop_arrow_up);
            view.setTextColor(getResources().getColor(R.color.skin_text_color));
        } else {

            view.setTextColor(getResources().getColor(R.color.black));
            drawable = getResources().getDrawable(R.drawable.ic_shop_arrow_down);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
        view.setCompoundDrawablePadding(Utils.dip2px(mContext, 20));
    }



}
