/*
 * Shows a product exchange order for confirmation and submits it once a delivery address is set.
 * onCreate reads the product, colour, spec, quantity and total from the launching Intent and fills
 * the summary. Each onResume requests the address list, and the AddressEvent handler picks an
 * address and sets the confirm button's state. Tapping an address row opens AddressListActivity
 * for a result that replaces the address. Confirming calls submit, whose outcome comes back as an
 * OrderEvent. Back, from the title bar or the back key, asks before finishing.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.CommonAlertDialog;

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.sdk.bean.Address;
import com.sdk.bean.ProductDetail;
import com.sdk.event.shop.OrderEvent;
import com.sdk.event.user.AddressEvent;
import com.sdk.utils.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品兑换订单提交
 */
public class ProductOrderSubmitActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.ll_address_add)
    LinearLayout llAddressAdd;
    @BindView(R.id.ll_main_address)
    LinearLayout llMainAddress;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_coin_count)
    TextView tvCoinCount;
    @BindView(R.id.tv_color)
    TextView tvColor;
    @BindView(R.id.tv_spec)
    TextView tvSpec;
    @BindView(R.id.tv_buy_count)
    TextView tvBuyCount;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_name)
    TextView tvUserName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_address_add)
    TextView tvAddressAdd;

    /**
     * Chosen delivery address, null until the address list or AddressListActivity supplies one;
     * the confirm button's clickable state and colour are set from it after each change.
     */
    private Address address;
    /**
     * Passed to startActivityForResult and matched in onActivityResult to recognise the address
     * picker's reply.
     */
    private static final int REQUEST_CODE_ADDRESS = 1;
    //传来的参数
    private String buy_num, totalPrice, colorValue, color, spec;
    /**
     * Product being exchanged, read from the "detail" extra; fillData skips its image, name and
     * price when it is null.
     */
    private ProductDetail detail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_order);
        ButterKnife.bind(this);
        // Binding its click made the confirm button clickable; like its grey colour, that waits
        // for an address.
        tvOk.setClickable(false);
        setTitle(tvTitle, "收货地址");
        // The title bar back arrow shows the same abandon prompt as the back key; finish runs only
        // after the user confirms.
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog(ProductOrderSubmitActivity.this, 0, "确定放弃此操作吗?", "确定", "取消", new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog mSweetAlertDialog) {
                        mSweetAlertDialog.dismissWithAnimation();
                        finish();
                    }
                });
            }
        });
        // These extras are read before fillData because it copies them straight into the summary
        // views.
        detail = (ProductDetail) getIntent().getSerializableExtra("detail");
        color = getIntent().getStringExtra("color");
        colorValue = getIntent().getStringExtra("colorValue");
        spec = getIntent().getStringExtra("spec");
        buy_num = getIntent().getStringExtra("buy_num");
        totalPrice = getIntent().getStringExtra("totalPrice");
        fillData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the address list on every resume, including the return from the address picker.
        // onActivityResult runs before onResume, so an address chosen there is already set when
        // this reload's result arrives.
        getService().getDataManager().getAddressList();
    }

    /**
     * 获取地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(AddressEvent event) {
        disProgressDialog();
        switch (event.getEvent()) {
            case GET_ADDRESS_LIST_SUCCES:
                // Until an address is chosen, the one flagged is_main "1" is taken, else the first
                // list entry, so an earlier choice survives a reload.
                if (!CollectionUtil.isEmpty(event.getAddresses())) {
                    llAddressAdd.setVisibility(View.GONE);
                    llMainAddress.setVisibility(View.VISIBLE);
                    for (Address item : event.getAddresses()) {
                        // Example: a list [A with is_main "0", B with is_main "1"] and no earlier
                        // choice gives B. If no entry is flagged, the block below takes A. When
                        // address is already set, nothing is replaced.
                        if (address == null && item.getIs_main().equals("1")) {
                            address = item;
                            setAddress();
                            break;
                        }
                    }
                    if (address == null && !CollectionUtil.isEmpty(event.getAddresses())) {
                        address = event.getAddresses().get(0);
                        setAddress();
                    }
                } else {
                    // An empty list shows the add row instead of the address panel.
                    llAddressAdd.setVisibility(View.VISIBLE);
                    llMainAddress.setVisibility(View.GONE);
                }
                // The button follows address, not the list, so an address chosen earlier keeps it
                // enabled even when the list comes back empty.
                if (address == null) {
                    tvOk.setClickable(false);
                    tvOk.setBackgroundColor(getResources().getColor(R.color.text_orange_gray));
                } else {
                    tvOk.setClickable(true);
                    tvOk.setBackgroundColor(getResources().getColor(R.color.text_orange));
                }
                break;
            // A failed load only shows the message; the button keeps whatever state it had.
            case GET_ADDRESS_LIST_FAILED:
                showToast(event.getMsg());
                break;
        }
    }

    /**
     * 填数据
     */
    private void fillData() {
        // At onCreate the address is still null, so this leaves the address views as the layout
        // defines them.
        setAddress();
        if (detail != null) {
            // Only the first image is loaded, and Glide is not started for an activity that is
            // already finishing.
            if (!CollectionUtil.isEmpty(detail.getImg()) && !((Activity) mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(detail.getImg().get(0))
                        .crossFade()
                        .placeholder(R.drawable.default_my_avatar)
                        .into(ivPic);
            }
            tvProductName.setText(detail.getName());
            tvCoinCount.setText(detail.getPrice());
        }
        tvColor.setText(color);
        tvSpec.setText(spec);
        tvBuyCount.setText(buy_num);
        // Example: totalPrice "120" shows "实际付款：120幸运积分". totalPrice is only displayed; submit
        // does not send it.
        tvPrice.setText("实际付款：" + totalPrice + "幸运积分");
    }

    /**
     * 设置地址
     */
    private void setAddress() {
        // A null address leaves the previous name, phone and address text on screen.
        if (address != null) {
            tvUserName.setText(address.getName());
            tvPhone.setText(address.getPhone());
            // City and street are joined with no separator.
            tvAddress.setText(address.getCity() + address.getAddress());
        }
    }

    @OnClick({R.id.tv_ok, R.id.ll_address_add, R.id.ll_main_address})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_ok:
                // The order is sent only from the confirmation dialog. tvOk accepts taps only
                // after an address has enabled it.
                alertDialog(this, 0, "确定兑换该物品吗?", "确定", "取消", new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog mSweetAlertDialog) {
                        mSweetAlertDialog.dismissWithAnimation();
                        submit();
                    }
                });
                break;
            case R.id.ll_address_add:
            // The add row, shown when the list is empty, and the address panel both open the same
            // picker.
            case R.id.ll_main_address:
                intent.setClass(mContext, AddressListActivity.class);
                intent.putExtra("isSet", false);
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply without an Intent returns here and keeps the current address. resultCode is not
        // checked, so any reply that carries an Intent is applied.
        if (requestCode == 0 || data == null)
            return;
        switch (requestCode) {
            case REQUEST_CODE_ADDRESS:
                // A reply without an "address" extra sets address to null, which greys the confirm
                // button again.
                address = (Address) data.getSerializableExtra("address");
                setAddress();
                if (address == null) {
                    tvOk.setClickable(false);
                    tvOk.setBackgroundColor(getResources().getColor(R.color.text_orange_gray));
                } else {
                    tvOk.setClickable(true);
                    tvOk.setBackgroundColor(getResources().getColor(R.color.text_orange));
                }
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Reached only while address is non-null, because tvOk is made clickable only then. The
        // map keys are the request parameters for buyProduct.
        Map<String, String> param = new HashMap<>();
        param.put("product_id", detail.getId());
        param.put("color", color);
        param.put("spec", spec);
        param.put("buy_num", buy_num);
        param.put("address_id", address.getId());
        // The result comes back as an OrderEvent, handled below.
        getService().getShopManager().buyProduct(param);
    }

    /**
     * 事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(OrderEvent event) {
        // On success the page closes after the toast. On failure it stays open so the user can
        // confirm again.
        disProgressDialog();
        switch (event.getEvent()) {
            case SUBMIT_ORDER_SUCCESS:
                showToast("订单已提交！");
                finish();
                break;
            case SUBMIT_ORDER_FAILED:
                showToast(event.getMsg());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Binding again and unbinding at once clears the @BindView fields to null.
        ButterKnife.bind(this).unbind();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The back key is consumed by returning true, so the activity stays open until the user
        // confirms. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            alertDialog(this, 0, "确定放弃此操作吗?", "确定", "取消", new CommonAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(CommonAlertDialog mSweetAlertDialog) {
                    mSweetAlertDialog.dismissWithAnimation();
                    finish();
                }
            });
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
