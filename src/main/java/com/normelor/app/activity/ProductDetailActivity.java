/*
 * Loads one product of the points shop by the "id" intent extra and fills in its name, price,
 * spec, description and images. The request starts in onCreate behind a progress dialog, and the
 * reply arrives as a ProductEvent. The buy button stays disabled until the success branch has
 * stored the detail, and the click checks detail again before opening the buy sheet.
 */
package com.normelor.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.sdk.bean.ProductDetail;
import com.sdk.event.shop.ProductEvent;
import com.sdk.utils.CollectionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One product of the points shop ("id" extra); the exchange button opens the buy sheet.
 */
public class ProductDetailActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_spec)
    TextView tvSpec;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.ll_pics)
    LinearLayout llPics;
    @BindView(R.id.btn_buy)
    Button btnBuy;

    /**
     * Null until FETCH_DATA_DETAIL_SUCCESS stores it; only then is the button enabled.
     */
    private ProductDetail detail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        ButterKnife.bind(this);
        setTitle(tvTitle, "商品详情");
        onBack(llLeft);
        // Turned back on only in the success branch of onDataSynEvent.
        btnBuy.setEnabled(false);
        showProgressDialog(mContext, "", true, null);
        getService().getShopManager().getProductDetail(getIntent().getStringExtra("id"));
    }

    @OnClick(R.id.btn_buy)
    public void onViewClicked(View view) {
        if (detail != null) {
            showBuyDialog(detail, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ProductEvent event) {
        switch (event.getEvent()) {
            case FETCH_DATA_DETAIL_SUCCESS:
                disProgressDialog();
                detail = event.getDetail();
                tvProductName.setText(detail.getName());
                tvPrice.setText(detail.getPrice() + " 幸运积分");
                tvSpec.setText(detail.getSpec());
                tvDescription.setText(detail.getDescription());
                // The first image heads the page, the others follow the text.
                if (!CollectionUtil.isEmpty(detail.getImg())) {
                    Glide.with(this).load(detail.getImg().get(0)).placeholder(R.drawable.ic_pic_loading).into(ivPic);
                    // Starts at 1 because image 0 already went to ivPic. For three urls, two
                    // ImageViews are added to llPics, each full width, with the height following
                    // the picture through setAdjustViewBounds.
                    for (int i = 1; i < detail.getImg().size(); i++) {
                        ImageView pic = new ImageView(this);
                        pic.setAdjustViewBounds(true);
                        llPics.addView(pic, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        Glide.with(this).load(detail.getImg().get(i)).placeholder(R.drawable.ic_pic_loading).into(pic);
                    }
                }
                btnBuy.setEnabled(true);
                break;
            // On failure the button stays disabled and the fields stay empty; only the message is
            // shown.
            case FETCH_DATA_DETAIL_FAILED:
                disProgressDialog();
                showToast(event.getMsg());
                break;
            default:
                break;
        }
    }
}
