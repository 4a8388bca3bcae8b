/*
 * Shows the user's vow log as a paged list. A refresh resets page to 1 and reloads, and scrolling
 * to the end raises page and asks for the next one. Both go through the data manager and answer
 * with a ChargeEvent, where first-page and more-page replies are told apart by event type. The
 * page field is shared by the load-more listener, refresh and the failure branch, which steps it
 * back so a failed page is asked for again.
 */
package com.normelor.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normelor.app.R;
import com.normelor.app.adapter.VowLogAdapter;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.Utils;
import com.normelor.app.view.LinearLayoutSpacesItemDecoration;
import com.sdk.event.charge.ChargeEvent;
import com.sdk.utils.CollectionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Paged list of the user's vows, with pull-to-refresh and load-more.
 */
public class MyVowLogActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    /**
     * Number of the last page requested, counted from 1.
     */
    private int page = 1;
    private VowLogAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ButterKnife.bind(this);
        setTitle(tvTitle, "许愿记录");
        onBack(llLeft);
        mAdapter = new VowLogAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request, so with page 2 shown the next scroll asks for page 3;
                // the failure branch undoes this.
                page++;
                getService().getDataManager().getVowLog(page);
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.addItemDecoration(new LinearLayoutSpacesItemDecoration(Utils.dip2px(mContext, 1)));
        rvList.setAdapter(mAdapter);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        page = 1;
        getService().getDataManager().getVowLog(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ChargeEvent event) {
        switch (event.getEvent()) {
            case FETCH_VOW_LOG_SUCCESS:
                swipeLayout.setRefreshing(false);
                // An empty first page keeps the rows already shown and turns load-more off, as
                // nothing can follow it; a non-empty one replaces the rows and turns load-more
                // back on, for example after an earlier empty reply.
                if (!CollectionUtil.isEmpty(event.getVowLog().getList())) {
                    mAdapter.setNewData(event.getVowLog().getList());
                    mAdapter.setEnableLoadMore(true);
                } else {
                    mAdapter.setEnableLoadMore(false);
                }
                break;
            case FETCH_VOW_LOG_MORE_SUCCESS:
                // A non-empty page is appended and the footer is reset for the next request; an
                // empty page marks the end, and loadMoreEnd stops further requests.
                if (!CollectionUtil.isEmpty(event.getVowLog().getList())) {
                    mAdapter.addData(event.getVowLog().getList());
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                break;
            case FETCH_VOW_LOG_FAILED:
            case FETCH_VOW_LOG_MORE_FAILED:
                swipeLayout.setRefreshing(false);
                // The failed page is asked for again on the next scroll to the end.
                if (page > 1) {
                    page--;
                }
                // Resets the load-more footer so that another scroll can retry.
                mAdapter.loadMoreComplete();
                showToast(event.getMsg());
                break;
            default:
                break;
        }
    }
}
