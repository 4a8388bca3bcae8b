/*
 * Shows a paged list of coin deal records. refresh() and loadMore() only send a request for a page
 * through the data manager; the result comes back later as a ChargeEvent, which onDataSynEvent
 * handles on the main thread by filling or extending the adapter. The page counter is shared by
 * these three methods: a refresh resets it, the adapter's load-more callback advances it, and a
 * failure steps it back. The first non-empty page is also what attaches the adapter to the
 * RecyclerView.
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
import com.normelor.app.adapter.CoinDealAdapter;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.Utils;
import com.normelor.app.view.LinearLayoutSpacesItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sdk.event.charge.ChargeEvent;
import com.sdk.utils.CollectionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinDealActivity extends BaseActivity {


    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;


    /**
     * 1-based page index. refresh() resets it to 1, loadMore() advances it by one before each
     * request, and a failed later page steps it back so that the page is asked for again.
     */
    private int page=1;
    //适配器
    private CoinDealAdapter mAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up the annotated
        // views in it.
        setContentView(R.layout.activity_record);
        ButterKnife.bind(this);
        setTitle(tvTitle,"许愿币交易记录");
        onBack(llLeft);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mAdapter=new CoinDealAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // The adapter calls this when the list is scrolled to its end while load-more is enabled.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.addItemDecoration(new LinearLayoutSpacesItemDecoration(Utils.dip2px(mContext, 1f)));
        //下拉刷新
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The first load asks for page 1; the list stays without an adapter until a non-empty
        // first page arrives.
        refresh();
    }

    /**
     * 刷新
     */
    private void refresh(){
        page=1;
        // Nothing is returned here; the page comes back as a ChargeEvent handled by
        // onDataSynEvent.
        getService().getDataManager().getCoinDealLog(page);

    }

    private void loadMore(){
        // The counter moves before the request. For example, after page 1 has loaded, scrolling to
        // the end asks for page 2; if that fails, the failure branch sets the counter back to 1,
        // so the next scroll asks for page 2 again.
        page++;
        getService().getDataManager().getCoinDealLog(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ChargeEvent event) {
        switch (event.getEvent()) {
            case FETCH_COIN_DEAL_SUCCESS://获取首页数据成功
                swipeLayout.setRefreshing(false);
                // On an empty first page only load-more is turned off, and the adapter's current
                // data is left as it was.
                if(!CollectionUtil.isEmpty(event.getCoinDeal().getList())){
                    mAdapter.setNewData(event.getCoinDeal().getList());
                    // Setting the adapter on each non-empty first page is what attaches it the
                    // first time.
                    rvList.setAdapter(mAdapter);
                    mAdapter.setEnableLoadMore(true);

                }else{
                    mAdapter.setEnableLoadMore(false);

                }
                break;
            case FETCH_COIN_DEAL_MORE_SUCCESS:
                if(!CollectionUtil.isEmpty(event.getCoinDeal().getList())){
                    mAdapter.addData(event.getCoinDeal().getList());
                    // Clears the loading state so the adapter can ask for the next page.
                    mAdapter.loadMoreComplete();
                }else {
                    // Marks the end of the data, so the adapter stops requesting pages.
                    mAdapter.loadMoreEnd();
                }
                break;
            case FETCH_COIN_DEAL_FAILED:
                // Ends the refresh spinner and the pending load-more, so the list can be refreshed
                // or loaded again.
                swipeLayout.setRefreshing(false);
                // The guard keeps the counter at 1 or above; a failed refresh stays on page 1.
                if (page > 1) {
                    page--;
                }
                mAdapter.loadMoreComplete();
                showToast(event.getMsg());
                break;
            default:
                break;
        }
    }
}
