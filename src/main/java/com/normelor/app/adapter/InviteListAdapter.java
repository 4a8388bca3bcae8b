/*
 * Lists invited users with a Glide-loaded avatar, a nickname and a registration time.
 */
package com.normelor.app.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.normelor.app.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sdk.bean.user.Invite;

public class InviteListAdapter extends BaseQuickAdapter<Invite.ListBean, BaseViewHolder> {

    public InviteListAdapter() {
        super(R.layout.item_invite, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Invite.ListBean item) {
        // Avoids a Glide load against a finishing Activity. While loading, or if the load fails,
        // default_my_avatar is shown.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load(item.getAvatar())
                    .crossFade()
                    .placeholder(R.drawable.default_my_avatar)
                    .into((ImageView) helper.getView(R.id.iv_pic));
        }
        helper.setText(R.id.tv_name, item.getNickname());
        // Appending an empty string makes the value a String, so the text overload of setText is
        // used. A null value shows as "null".
        helper.setText(R.id.tv_time, item.getReg_time() + "");
    }
}
