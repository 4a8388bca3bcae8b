/*
 * Lists the user's messages with pull-to-refresh, paging and a top-right menu for marking all as
 * read or deleting all. Fetches and bulk actions go through the user manager. Their results come
 * back as MessageEvent instances handled on the main thread in onDataSynEvent, which also closes
 * any progress dialog. Tapping a row opens MessageDetailActivity for a result, and the returned id
 * is used to mark that row read locally without a new fetch. The page field is shared by the
 * request methods and the failure branch.
 */
package com.normelor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.CommonAlertDialog;

import com.normelor.app.R;
import com.normelor.app.adapter.MessageAdapter;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.fragment.WishFragment;
import com.normelor.app.util.Utils;
import com.normelor.app.view.LinearLayoutSpacesItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sdk.bean.user.Message;
import com.sdk.event.message.MessageEvent;
import com.sdk.utils.CollectionUtil;
import com.ui.widget.popwindow.DialogHelper;
import com.ui.widget.popwindow.PopupWindowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListActivity extends BaseActivity {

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
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.ll_right)
    LinearLayout llRight;

    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    private static final int REQUEST_DETAIL = 0x0111;

    private MessageAdapter mAdapter;

    /**
     * Backing list handed to the adapter on each first-page result. onActivityResult searches it
     * when a detail screen returns.
     */
    private List<Message.MessagesBean> dataList = new ArrayList<>();

    /**
     * 1-based number of the last page requested.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        ButterKnife.bind(this);
        setTitle(tvTitle, "消息");
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WishFragment.class);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        onNext(llRight, ivRight, "", R.drawable.ic_more);

        initView();
    }

    private void initView() {
        mAdapter = new MessageAdapter();

        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });

        // The tapped item is sent as the "msg" extra that MessageDetailActivity reads. The request
        // code lets onActivityResult pick up the id that screen returns.
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(mContext, MessageDetailActivity.class);
                intent.putExtra("msg", (Serializable) mAdapter.getItem(position));
                startActivityForResult(intent, REQUEST_DETAIL);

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

        // The first page is requested only after the adapter and all listeners exist, so the
        // result event always finds mAdapter set.
        refresh();
    }


    @Override
    public void onclickRightNext() {
        super.onclickRightNext();
        // Two entries, so the popup is 96dp tall at 48dp each. Position 0 marks all read and
        // position 1 deletes all.
        showContextMenu(new String[]{"全部已读", "全部删除"}, null);
    }

    /**
     * 显示右上角弹出菜单
     *
     * @param departs   菜单项
     * @param resources 菜单图标
     */
    public void showContextMenu(CharSequence[] departs, int[] resources) {
        final PopupWindowDialog dialog = DialogHelper.getPopDialogRight(mContext);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        dialog.setItemsWithoutChk(departs, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();

                // Both actions are refused while the adapter holds no items, checked at tap time.
                if (mAdapter.getItemCount() <= 0) {
                    showToast("当前无数据");
                } else {
                    switch (position) {
                        case 0:
                            alertDialog(MessageListActivity.this, 0, "确定要全部标记已读状态吗?", "确定", "取消", new CommonAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog commonAlertDialog) {
                                    commonAlertDialog.dismissWithAnimation();

                                    // The progress dialog stays open until a MessageEvent arrives,
                                    // because onDataSynEvent closes it first thing.
                                    showProgressDialog(mContext, "", true, null);
                                    getService().getUserManager().markMessageRead();
                                }
                            });
                            break;
                        case 1:
                            alertDialog(MessageListActivity.this, 0, "确定要全部删除消息内容吗?", "确定", "取消", new CommonAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog commonAlertDialog) {
                                    commonAlertDialog.dismissWithAnimation();

                                    showProgressDialog(mContext, "", true, null);
                                    getService().getUserManager().deleteAllMessage();
                                }
                            });
                            break;
                    }

                }
            }
        }, null);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With TOP|RIGHT gravity, x counts in from the right edge and y down from the top. This
        // places the popup 5dp from the right and 48dp below the top. Height scales with the entry
        // count, so two entries give 96dp.
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        lp.x = Utils.dip2px(mContext, 5); // 新位置X坐标
        lp.y = Utils.dip2px(mContext, 48); // 新位置Y坐标
        lp.width = Utils.dip2px(mContext, 100); // 宽度
        lp.height = Utils.dip2px(mContext, 48 * departs.length); // 高度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent means the returning screen set no result data, so nothing is updated.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DETAIL:
                    String id = data.getStringExtra("id");
                    if (!CollectionUtil.isEmpty(dataList)) {

                        // Marks matching rows read in place and redraws instead of refetching.
                        // Every row with the returned id is updated, and nothing changes when no
                        // row matches.
                        for (Message.MessagesBean bean : dataList) {
                            if (bean.getId().equals(id)) {
                                bean.setStatus("read");
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    }

    private void refresh() {
        page = 1;
        getService().getUserManager().fetchMyMessage(page);
    }

    private void loadMore() {
        page++;
        getService().getUserManager().fetchMyMessage(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MessageEvent event) {
        // Runs for every event kind, so a fetch event also closes a progress dialog opened for a
        // bulk action.
        disProgressDialog();
        switch (event.getEvent()) {
            case FETCH_MY_MESSAGE_SUCCESS:

                swipeLayout.setRefreshing(false);

                // Cleared before filling, so a refresh replaces rows rather than appending. An
                // empty first page leaves the list empty and disables load-more.
                dataList.clear();

                if (!CollectionUtil.isEmpty(event.getMessage().getMessages())) {
                    dataList.addAll(event.getMessage().getMessages());
                    mAdapter.setEnableLoadMore(true);
                } else {
                    mAdapter.setEnableLoadMore(false);
                }

                // The adapter is attached again on every first-page result, including an empty
                // one.
                mAdapter.setNewData(dataList);
                rvList.setAdapter(mAdapter);

                break;
            case FETCH_MY_MESSAGE_MORE_SUCCESS:

                // A non-empty page re-arms the footer. An empty one marks the end, so scrolling
                // stops requesting pages.
                if (!CollectionUtil.isEmpty(event.getMessage().getMessages())) {
                    mAdapter.addData(event.getMessage().getMessages());
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }

                break;
            case FETCH_MY_MESSAGE_FAILED:
            case FETCH_MY_MESSAGE_MORE_FAILED:
                // Shared by both failure kinds. It stops the spinner and resets the footer so
                // scrolling can retry the failed page.
                swipeLayout.setRefreshing(false);
                // Undoes loadMore's increment. A failed load of page 3 drops page to 2, so the
                // next scroll asks for 3 again.
                if (page > 1) {
                    page--;
                }
                mAdapter.loadMoreComplete();
                showToast(event.getMsg());
                break;
            case READ_ALL_MESSAGE_SUCCESS:
                showToast(event.getMsg());
                // After a bulk action succeeds, the list is fetched again from page 1 to show the
                // server's new state.
                refresh();
                break;
            case READ_ALL_MESSAGE_FAILED:
                showToast(event.getMsg());
                break;
            case DELETE_ALL_MESSAGE_SUCCESS:
                showToast(event.getMsg());
                refresh();
                break;
            case DELETE_ALL_MESSAGE_FAILED:
                showToast(event.getMsg());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns RESULT_OK with no extras before finishing. The Intent only carries the result
        // and is never started.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(mContext, WishFragment.class);
            setResult(RESULT_OK, intent);
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }
}
