/*
 * Lists props, each with a name, a coin cost and an image loaded through Glide.
 */
package com.normelor.app.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.normelor.app.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sdk.bean.WishProp;

public class WishDetailAdapter extends BaseQuickAdapter<WishProp.PropListBean, BaseViewHolder> {

    public WishDetailAdapter() {
        super(R.layout.item_prop, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, WishProp.PropListBean item) {
        helper.setText(R.id.tv_name, item.getProp_name());
        helper.setText(R.id.tv_value, item.getVom_coin());
        if (!((Activity) mContext).isFinishing()) {
            // dontAnimate shows the image immediately with no fade, and the load is skipped once
            // the Activity is finishing.
            Glide.with(mContext).load(item.getProp_image()).dontAnimate().
                    into((ImageView) helper.getView(R.id.iv_prop));
        }
    }
}
