/*
 * Binds chat messages into rows with the sender's name, the message text and an optional icon
 * loaded through Glide.
 */
package com.normelor.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.normelor.app.R;
import com.normelor.app.bean.WishChatMsg;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ChatMsgAdapter extends BaseQuickAdapter<WishChatMsg, BaseViewHolder> {

    public ChatMsgAdapter() {
        super(R.layout.item_chat_msg, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, WishChatMsg item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_msg, item.getMsg());
        ImageView imageView = helper.getView(R.id.iv_pic);
        if (TextUtils.isEmpty(item.getIcon())) {
            // An empty or null icon uses INVISIBLE rather than GONE, so the image slot keeps its
            // space and the text column does not shift.
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // Casts the adapter's context to Activity, so it must be one. The image load is
            // skipped once that activity is finishing.
            if (!((Activity) mContext).isFinishing()) {
                Glide.with(mContext).load(item.getIcon()).into(imageView);
            }
        }

    }
}
