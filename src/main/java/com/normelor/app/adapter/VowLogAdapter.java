/*
 * Lists vow log entries with a Glide-loaded icon, a name, a status text and the vom_num value.
 */
package com.normelor.app.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.normelor.app.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sdk.bean.VowLog;

public class VowLogAdapter extends BaseQuickAdapter<VowLog.ListBean, BaseViewHolder> {

    public VowLogAdapter() {
        super(R.layout.item_vow_log, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, VowLog.ListBean item) {
        // Skips the Glide load while the Activity is finishing, and shows default_avatar until the
        // icon arrives.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load(item.getVom_icon())
                    .crossFade()
                    .placeholder(R.drawable.default_avatar)
                    .into((ImageView) helper.getView(R.id.iv_wish_pic));
        }

        helper.setText(R.id.tv_desc, item.getVom_name());
        // Appending an empty string makes the value a String for the text overload of setText and
        // turns null into "null".
        helper.setText(R.id.tv_status, item.getVom_str() + "");
        helper.setText(R.id.tv_lucky_id, item.getVom_num());
    }
}
