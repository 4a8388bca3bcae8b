/*
 * Address list screen. Every onResume reloads the list, and AddressEvent results fill the adapter
 * on the main thread. In picking mode a row tap returns that Address to the caller with RESULT_OK.
 * In manage mode, delete or set-default results trigger a fresh load. The add button opens
 * AddressAddActivity, and the reload on return shows its result.
 */
package com.normelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.normelor.app.R;
import com.normelor.app.adapter.AddressAdapter;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.Utils;
import com.normelor.app.view.LinearLayoutSpacesItemDecoration;
import com.sdk.bean.Address;
import com.sdk.event.user.AddressEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's addresses. With isSet=false (order submit) a tap returns the row as "address";
 * otherwise rows offer edit, delete and set-default.
 */
public class AddressListActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    private AddressAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        ButterKnife.bind(this);
        setTitle(tvTitle, "收货地址");
        onBack(llLeft);
        // Defaults to true, so an intent without isSet opens manage mode.
        final boolean isSet = getIntent().getBooleanExtra("isSet", true);
        mAdapter = new AddressAdapter();
        // Tells the adapter which mode its rows are drawn for.
        mAdapter.setSet(isSet);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.addItemDecoration(new LinearLayoutSpacesItemDecoration(Utils.dip2px(mContext, 10)));
        rvList.setAdapter(mAdapter);
        // The listener is attached in both modes but acts only when isSet is false.
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!isSet) {
                    Intent intent = new Intent();
                    // The Address is returned as the "address" extra, and the screen closes.
                    intent.putExtra("address", mAdapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from the add or edit
        // screen.
        getService().getDataManager().getAddressList();
    }

    @OnClick(R.id.btn_add)
    public void onViewClicked(View view) {
        startActivity(new Intent(mContext, AddressAddActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(AddressEvent event) {
        switch (event.getEvent()) {
            case GET_ADDRESS_LIST_SUCCES:
                // An empty list arrives as null.
                mAdapter.setNewData(event.getAddresses() != null ? event.getAddresses() : new ArrayList<Address>());
                break;
            case DEL_ADDRESS_SUCCES:
            case SET_DEFAULT_ADDRESS_SUCCES:
                // The list is fetched again rather than changed in place, so it matches the
                // server's state.
                getService().getDataManager().getAddressList();
                break;
            case GET_ADDRESS_LIST_FAILED:
            case DEL_ADDRESS_FAILED:
            case SET_DEFAULT_ADDRESS_FAILED:
                showToast(event.getMsg());
                // Rows are redrawn from the unchanged data after a failure.
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
