/*
 * Shows the user's lucky-point transaction log as a paged list with pull-to-refresh and
 * scroll-to-load-more. refresh and loadMore only send a page request through the data manager.
 * Results come back as ChargeEvent instances on the main thread, and onDataSynEvent fills or
 * extends the adapter from them. The page field is shared by the requests and the event handler,
 * so it must hold the last page asked for when a result or failure arrives.
 */
package com.normelor.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normelor.app.R;
import com.normelor.app.adapter.LuckyCoinDealAdapter;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.Utils;
import com.normelor.app.view.LinearLayoutSpacesItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sdk.event.charge.ChargeEvent;
import com.sdk.utils.CollectionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JifenDealActivity extends BaseActivity {
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    /**
     * 1-based number of the most recently requested page. refresh resets it, loadMore bumps it,
     * and the failure branch steps it back.
     */
    private int page = 1;

    private LuckyCoinDealAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ButterKnife.bind(this);
        setTitle(tvTitle, "幸运积分记录");
        onBack(llLeft);
        initView();
        refresh();
    }

    private void initView() {
        mAdapter = new LuckyCoinDealAdapter();

        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // onDataSynEvent turns load-more on after a non-empty first page and off after an empty
        // one. Scrolling to the footer then calls loadMore.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });

        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.addItemDecoration(new LinearLayoutSpacesItemDecoration(Utils.dip2px(mContext, 1)));

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void refresh() {
        page = 1;
        getService().getDataManager().getLuckyCoinDealLog(page);
    }

    private void loadMore() {
        // Incremented before the request so it asks for the next page. A failure event undoes the
        // increment.
        page++;
        getService().getDataManager().getLuckyCoinDealLog(page);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ChargeEvent event) {
        switch (event.getEvent()) {
            case FETCH_LUCKY_COIN_SUCCESS:
                // The adapter is attached to the RecyclerView here rather than in initView, so the
                // list shows nothing until a non-empty first page arrives. An empty first page
                // leaves any earlier rows in place and only turns load-more off.
                swipeLayout.setRefreshing(false);

                if (!CollectionUtil.isEmpty(event.getLuckyCoinDeal().getList())) {
                    mAdapter.setNewData(event.getLuckyCoinDeal().getList());
                    rvList.setAdapter(mAdapter);
                    mAdapter.setEnableLoadMore(true);
                } else {
                    mAdapter.setEnableLoadMore(false);
                }

                break;
            case FETCH_LUCKY_COIN_MORE_SUCCESS:

                if (!CollectionUtil.isEmpty(event.getLuckyCoinDeal().getList())) {
                    mAdapter.addData(event.getLuckyCoinDeal().getList());
                    // A non-empty page re-arms the footer for the next scroll. An empty one marks
                    // the end, so no further pages are requested.
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }

                break;
            case FETCH_LUCKY_COIN_FAILED:
            // Both failure kinds share this branch. It stops the spinner and resets the load-more
            // footer so scrolling can retry the failed page.
            case FETCH_LUCKY_COIN_MORE_FAILED:
                swipeLayout.setRefreshing(false);
                // Example: a load of page 3 fails, page drops back to 2, and the next loadMore
                // asks for 3 again. A failed refresh keeps page at 1.
                if (page > 1) {
                    page--;
                }
                mAdapter.loadMoreComplete();
                showToast(event.getMsg());
                break;
        }
    }
}
