/*
 * Shows the user's shop orders filtered by delivery state, with a detail popup per order. Each
 * action only starts a request through the shop manager of getService(). The reply comes back as
 * an OrderEvent on the main thread into onDataSynEvent, and only then does the screen change. The
 * type field is shared by the radio group, the pull-to-refresh and the reload events, so every
 * reload asks for the currently chosen filter. A tapped row shows a progress dialog until the
 * detail success or failure event closes it.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.Utils;
import com.normelor.app.view.LinearLayoutSpacesItemDecoration;
import com.sdk.bean.Order;
import com.sdk.bean.OrderDetail;
import com.sdk.event.shop.OrderEvent;
import com.sdk.utils.CollectionUtil;
import com.sdk.utils.Constants;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's shop orders, all / undelivered / delivered; a tap shows the order's detail.
 */
public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rg_type)
    RadioGroup rgType;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;

    /**
     * Created with the activity and empty until the first FETCH_DATA_SUCCESS hands it a list
     * through setNewData.
     */
    private OrderAdapter mAdapter = new OrderAdapter();
    /**
     * Filter sent with every getOrderList call; it starts at ALL, which is what the first load in
     * onCreate asks for.
     */
    private int type = Constants.ORDER_TYPE.ALL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);
        setTitle(tvTitle, "我的订单");
        onBack(llLeft);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.addItemDecoration(new LinearLayoutSpacesItemDecoration(Utils.dip2px(mContext, 1)));
        rvList.setAdapter(mAdapter);
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog opened here is closed by disProgressDialog in either the detail
                // success or the detail failed branch of onDataSynEvent.
                showProgressDialog(mContext, "", true, null);
                // Only the order id is sent; the full detail arrives later as
                // FETCH_DATA_DETAIL_SUCCESS and is shown in a dialog there.
                getService().getShopManager().getOrderDetail(mAdapter.getItem(position).getId());
            }
        });
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a filter: rb_undeliver gives UNDELIVER, rb_deliver
                // gives DELIVER and any other id falls back to ALL, then reloads so the list
                // matches the new choice.
                type = checkedId == R.id.rb_undeliver ? Constants.ORDER_TYPE.UNDELIVER
                        : checkedId == R.id.rb_deliver ? Constants.ORDER_TYPE.DELIVER : Constants.ORDER_TYPE.ALL;
                refresh();
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // First load with the initial filter; its result reaches the list through onDataSynEvent.
        refresh();
    }

    /**
     * Returns nothing; it fires a request for the current filter's orders, and the list is filled
     * when the matching OrderEvent comes back.
     */
    private void refresh() {
        getService().getShopManager().getOrderList(type);
    }

    /**
     * Runs on the main thread, so the branches below may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(OrderEvent event) {
        switch (event.getEvent()) {
            case FETCH_DATA_SUCCESS:
                swipeLayout.setRefreshing(false);
                // A missing item and an empty list count the same: a null item gives empty = true,
                // shows the no-data view and swaps in an empty list so rows of an earlier filter
                // do not stay on screen.
                boolean empty = event.getItem() == null || CollectionUtil.isEmpty(event.getItem().getList());
                llNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
                mAdapter.setNewData(empty ? new ArrayList<Order.ListBean>() : event.getItem().getList());
                break;
            case FETCH_DATA_DETAIL_SUCCESS:
                disProgressDialog();
                OrderDetail detail = event.getDetail();
                new AlertDialog.Builder(this).setTitle("订单详情").setMessage("订单号：" + detail.getOrder_no()
                        + "\n商品：" + detail.getProduct_name() + "\n颜色：" + detail.getColor() + "\n规格：" + detail.getSpec()
                        + "\n数量：" + detail.getBuy_num() + "\n幸运积分：" + detail.getPrice()
                        + "\n收货人：" + detail.getName() + " " + detail.getPhone() + "\n地址：" + detail.getAddress()
                        + "\n状态：" + detail.getStatus_cn() + "\n下单时间：" + detail.getBuy_time())
                        .setPositiveButton("知道了", null).show();
                break;
            // Both a newly submitted order and a refresh notice reload the list for the current
            // filter.
            case SUBMIT_ORDER_SUCCESS:
            case NOTIFY_REFRESH_ORDER_SUCCESS:
                refresh();
                break;
            case FETCH_DATA_FAILED:
            // A failure of either request stops both the refresh spinner and the progress dialog,
            // whichever is showing, and shows the message from the event.
            case FETCH_DATA_DETAIL_FAILED:
                swipeLayout.setRefreshing(false);
                disProgressDialog();
                showToast(event.getMsg());
                break;
            default:
                break;
        }
    }


    /**
     * Binds one order row; being static it keeps no reference to the activity and works only
     * through the adapter's own mContext.
     */
    static class OrderAdapter extends BaseQuickAdapter<Order.ListBean, BaseViewHolder> {

        OrderAdapter() {
            super(R.layout.item_order, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, Order.ListBean item) {
            helper.setText(R.id.tv_product_name, item.getProduct_name());
            helper.setText(R.id.tv_order_no, "订单号：" + item.getOrder_no());
            helper.setText(R.id.tv_count, "x" + item.getBuy_num());
            helper.setText(R.id.tv_price, item.getPrice() + " 幸运积分");
            helper.setText(R.id.tv_status, item.getStatus_cn());
            helper.setText(R.id.tv_time, item.getBuy_time() + "");
            // Skips the image load while the hosting activity is finishing, so no load is started
            // for a page that is closing.
            if (!((Activity) mContext).isFinishing()) {
                Glide.with(mContext).load(item.getImg_url()).placeholder(R.drawable.ic_pic_loading)
                        .into((ImageView) helper.getView(R.id.iv_pic));
            }
        }
    }
}
