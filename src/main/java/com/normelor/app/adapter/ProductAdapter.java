/*
 * Shows products in a grid cell with a name, a price string and an image loaded through GlideUtil.
 */
package com.normelor.app.adapter;

import com.normelor.app.R;
import com.normelor.app.util.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sdk.bean.Product;

public class ProductAdapter extends BaseQuickAdapter<Product.ListBean, BaseViewHolder> {


    public ProductAdapter() {
        super(R.layout.item_product_grid, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Product.ListBean item) {
        helper.setText(R.id.tvName, item.getName());
        helper.setText(R.id.tv_price, item.getPrice());
        // The image URL and target view go through GlideUtil.loadImage, so loading behaviour is
        // set there, not here.
        GlideUtil.loadImage(mContext, helper.getView(R.id.ivAvatar), item.getImg_url());

    }
}
