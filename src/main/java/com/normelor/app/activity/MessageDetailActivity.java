/*
 * Displays one message. The summary passed in the "msg" extra is shown at once, then a detail
 * request by the message's id replaces the time and text when a MessageEvent success arrives.
 * Leaving by the title-bar back button or the Back key returns RESULT_OK with the message id,
 * which MessageListActivity uses to mark that entry read.
 */
package com.normelor.app.activity;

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

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.sdk.bean.user.Message;
import com.sdk.bean.user.MessageDetail;
import com.sdk.event.message.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDetailActivity extends BaseActivity {

    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_message)
    TextView tvMessage;

    private Message.MessagesBean messagesBean;

    private MessageDetail detail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        ButterKnife.bind(this);
        // Read before the click listener and initView are set up, because both use it: one to
        // build the result and the other to fill the views.
        messagesBean = (Message.MessagesBean) getIntent().getSerializableExtra("msg");
        setTitle(tvTitle, "消息");
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent only carries the id back to the caller through setResult. It is never
                // started.
                Intent intent = new Intent(mContext, MessageListActivity.class);
                intent.putExtra("id", messagesBean.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        initView();

        if (messagesBean != null) {
            getService().getUserManager().fetchMessageDetail(messagesBean.getId());
        }
    }

    private void initView() {
        tvTime.setText(messagesBean.getCreate_time());
        tvMessage.setText(messagesBean.getMessage_info());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MessageEvent event) {
        switch (event.getEvent()) {
            case FETCH_MY_MESSAGE_DETAIL_SUCCESS:

                // Kept in the detail field. The views are overwritten with the server's time and
                // text, replacing the values taken from the extra.
                detail = event.getMessageDetail();
                tvTime.setText(detail.getMessage().getCreate_time());

                tvMessage.setText(detail.getMessage().getMessage_info());

                break;
            case FETCH_MY_MESSAGE_DETAIL_FAILED:
                showToast(event.getMsg());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as the title-bar button before finishing, so either way out tells
        // the list which message was opened.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(mContext, MessageListActivity.class);
            intent.putExtra("id", messagesBean.getId());
            setResult(RESULT_OK, intent);
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }
}
