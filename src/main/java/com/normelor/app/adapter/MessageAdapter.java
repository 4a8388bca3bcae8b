/*
 * Lists user messages with their creation time, text, and an unread badge.
 */
package com.normelor.app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.normelor.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sdk.bean.user.Message;

public class MessageAdapter extends BaseQuickAdapter<Message.MessagesBean, BaseViewHolder> {

    public MessageAdapter() {
        super(R.layout.item_my_message, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message.MessagesBean item) {
        helper.setText(R.id.tv_time, item.getCreate_time());
        helper.setText(R.id.tv_desc, item.getMessage_info());
        ImageView iv_new = helper.getView(R.id.iv_new);
        //需要图标显示再处理
        ImageView view = helper.getView(R.id.iv_pic);
        // Only the exact string "unread" shows the badge. Any other value sets GONE explicitly, so
        // a recycled row cannot keep a stale badge. A null status throws.
        if (item.getStatus().equals("unread")) {
            iv_new.setVisibility(View.VISIBLE);
        } else {
            iv_new.setVisibility(View.GONE);
        }

    }
}
