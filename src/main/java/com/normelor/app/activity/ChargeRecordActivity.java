/*
 * Lists the account's charge records page by page, with pull-to-refresh and load-more. refresh and
 * loadMore adjust the shared page counter and ask the data manager for that page. The reply
 * arrives as a ChargeEvent: a first page replaces the adapter's data, and later pages are
 * appended. Because page is advanced before each load-more request, the failure branch steps it
 * back so that the same page is asked for next time.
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
import com.normelor.app.adapter.RecordAdapter;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.Utils;
import com.normelor.app.view.LinearLayoutSpacesItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sdk.event.charge.ChargeEvent;
import com.sdk.utils.CollectionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeRecordActivity extends BaseActivity{
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;

    private int page = 1;

    private RecordAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ButterKnife.bind(this);
        setTitle(tvTitle,"充值记录");
        onBack(llLeft);
        initView();
    }

    /**
     * The adapter is created here but attached to the RecyclerView only when a first page with
     * rows arrives.
     */
    private void initView() {
        mAdapter = new RecordAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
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
        // The first load starts as soon as the view is set up, without showing the swipe spinner.
        refresh();
    }

    private void refresh() {
        // Resetting to 1 drops the progress of earlier load-more calls, since the reply replaces
        // the whole list.
        page = 1;
        getService().getDataManager().getChargeLog(page);
    }

    private void loadMore() {
        // The page is advanced before the request, for example from 2 to 3, and a failure steps it
        // back to 2.
        page++;
        getService().getDataManager().getChargeLog(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ChargeEvent event) {
        switch (event.getEvent()) {
            case FETCH_CHARGE_RECORD_SUCCESS:
                swipeLayout.setRefreshing(false);
                // An empty first page turns load-more off instead of clearing the list, so rows
                // from an earlier refresh stay on screen.
                if (!CollectionUtil.isEmpty(event.getChargeRecord().getList())) {
                    mAdapter.setNewData(event.getChargeRecord().getList());
                    // Attaching the adapter on each non-empty refresh is what makes the rows
                    // appear; until then the RecyclerView has no adapter.
                    rvList.setAdapter(mAdapter);
                    mAdapter.setEnableLoadMore(true);
                } else {
                    mAdapter.setEnableLoadMore(false);
                }
                break;
            case FETCH_CHARGE_RECORD_MORE_SUCCESS:
                // A non-empty later page is appended after the rows already shown, and the adapter
                // is told this load is done so it can ask for the next one.
                if (!CollectionUtil.isEmpty(event.getChargeRecord().getList())) {
                    mAdapter.addData(event.getChargeRecord().getList());
                    mAdapter.loadMoreComplete();
                } else {
                    // An empty later page tells the adapter there is nothing further to load, so
                    // it stops calling loadMore.
                    mAdapter.loadMoreEnd();
                }
                break;
            case FETCH_CHARGE_RECORD_FAILED:
                swipeLayout.setRefreshing(false);
                // This ends both the refresh spinner and any pending load-more, so the list can be
                // refreshed or loaded again; a failed later page is asked for again.
                if (page > 1) {
                    page--;
                }
                mAdapter.loadMoreComplete();
                showToast(event.getMsg());
                break;
        }
    }
}
