/*
 * Fills each grid cell with a wish's name and its icon, loaded through Glide with a loading
 * placeholder.
 */
package com.normelor.app.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.normelor.app.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sdk.bean.Vow;

public class WishAdapter extends BaseQuickAdapter<Vow.ListBean, BaseViewHolder> {

    public WishAdapter() {
        super(R.layout.item_grid, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Vow.ListBean item) {

        helper.setText(R.id.tvName, item.getVom_name());
        // The context is cast to Activity, and the image load is skipped once that activity is
        // finishing. ic_pic_loading is shown while the icon loads.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load(item.getVom_icon())
                    .crossFade()
                    .placeholder(R.drawable.ic_pic_loading)
                    .into((ImageView) helper.getView(R.id.ivAvatar));
        }
    }
}
