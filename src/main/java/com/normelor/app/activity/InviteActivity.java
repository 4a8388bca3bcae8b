/*
 * Invite-friends screen. It copies a share image from assets to external storage, then requests
 * the paged invite list from the user manager. Results come back as InviteEvent. A non-empty first
 * page shows the list, with a header holding the avatar, name, reward text and invite count, and
 * hides the top panel. An empty first page shows the top panel and its own copies of the same
 * views instead. The invite button in either place opens a share dialog, which builds a
 * channel-specific link from the fetched invite. The page counter is shared by refresh, loadMore
 * and the failure branch.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.normelor.app.R;
import com.normelor.app.adapter.InviteListAdapter;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.FileUtil;
import com.normelor.app.util.ShareUtil;
import com.normelor.app.util.Utils;
import com.normelor.app.view.GlideCircleTransform;
import com.normelor.app.view.LinearLayoutSpacesItemDecoration;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sdk.bean.user.Invite;
import com.sdk.event.user.InviteEvent;
import com.sdk.utils.CollectionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.my_avatar)
    ImageView myAvatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.btn_invite)
    Button btnInvite;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.rv_list)
    RecyclerView rvList;


    private int page = 1;
    private InviteListAdapter mAdapter;
    private Invite invite;
    private ShareUtil shareUtil;

    /**
     * These belong to the header inflated in initHeader. They are separate from the bound views
     * with the same ids, which sit in the top panel that is shown when the list is empty.
     */
    private Button btn_invite;
    private TextView header_name;
    private ImageView my_avatar;
    private TextView tv_invite_num;
    private TextView tv_desc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_invite);
        ButterKnife.bind(this);
        setTitle(tvTitle, "邀请好友");
        onBack(llLeft);
        initData();

    }


    public void initData() {
        // user comes from the base class; when it is null, the name and avatar are left untouched.
        if (user != null) {
            name.setText(user.getNickname());
            // Skips the image load if the activity is already finishing, since Glide is tied to
            // the activity's lifecycle.
            if (!((Activity) mContext).isFinishing()) {
                Glide.with(mContext).load(user.getAvatar())
                        .transform(new GlideCircleTransform(mContext))
                        .placeholder(R.drawable.default_avatar)
                        .into(myAvatar);
            }
        }
        // The image is copied to share_img.png in a "wish" folder under the external storage root.
        String path = Environment.getExternalStorageDirectory()
                .toString() + "/wish";
        String fileName = "share_img.png";
        FileUtil.assets2Sd(this, fileName, path + "/" + fileName);

        mAdapter = new InviteListAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });

        // The header is added before any data arrives, so it sits above the first row.
        initHeader();

        refresh();

        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.addItemDecoration(new LinearLayoutSpacesItemDecoration(Utils.dip2px(mContext, 1f)));
        btnInvite.setOnClickListener(this);
        //下拉刷新
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initHeader() {
        // Passing the parent gives the header correct layout params, and false leaves attaching it
        // to the adapter.
        View headView = getLayoutInflater().inflate(R.layout.invite_header, (ViewGroup) rvList.getParent(), false);
        mAdapter.addHeaderView(headView);
        my_avatar = headView.findViewById(R.id.my_avatar);
        header_name = headView.findViewById(R.id.name);
        tv_desc = headView.findViewById(R.id.tv_desc);
        tv_invite_num = headView.findViewById(R.id.tv_invite_num);
        btn_invite = headView.findViewById(R.id.btn_invite);
        // Both invite buttons share the id btn_invite, so a single case in onClick handles either
        // one.
        btn_invite.setOnClickListener(this);

    }

    /**
     * 刷新
     */
    private void refresh() {
        page = 1;
        getService().getUserManager().inviteList(page);

    }

    private void loadMore() {
        page++;
        getService().getUserManager().inviteList(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(InviteEvent event) {
        // The refresh spinner is stopped for every InviteEvent, whether it succeeded or failed.
        swipeLayout.setRefreshing(false);
        switch (event.getEvent()) {
            case FETCH_DATA_SUCCESS://获取数据成功
                invite = event.getInvite();
                if (!CollectionUtil.isEmpty(invite.getList())) {
                    if (user != null) {
                        header_name.setText(user.getNickname());
                        if (!((Activity) mContext).isFinishing()) {
                            Glide.with(mContext).load(user.getAvatar())
                                    .transform(new GlideCircleTransform(mContext))
                                    .placeholder(R.drawable.default_avatar)
                                    .into(my_avatar);
                        }
                    }

                    // The invite_num_desc string is filled with the award value returned with the
                    // list.
                    String desc = String.format(getResources().getString(R.string.invite_num_desc), invite.getAward_invite());
                    tv_desc.setText(desc);
                    // The count shown is the size of the list in this response.
                    tv_invite_num.setText(String.valueOf(invite.getList().size()));
                    // Swaps the panels: the list, with its header, replaces the top panel.
                    llTop.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);
                    mAdapter.setNewData(invite.getList());
                    // Setting the adapter on each non-empty first page is what attaches it the
                    // first time.
                    rvList.setAdapter(mAdapter);
                    mAdapter.setEnableLoadMore(true);
                } else {
                    // An empty first page shows the top panel and fills the bound views in it, not
                    // the header's views.
                    llTop.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                    mAdapter.setEnableLoadMore(false);
                    if (user != null) {
                        name.setText(user.getNickname());
                        if (!((Activity) mContext).isFinishing()) {
                            Glide.with(mContext).load(user.getAvatar())
                                    .transform(new GlideCircleTransform(mContext))
                                    .placeholder(R.drawable.default_avatar)
                                    .into(myAvatar);
                        }
                    }

                    String desc = String.format(getResources().getString(R.string.invite_num_desc), invite.getAward_invite());
                    tvDesc.setText(desc);
                }
                break;
            case FETCH_DATA_MORE_SUCCESS:
                invite = event.getInvite();
                if (!CollectionUtil.isEmpty(invite.getList())) {
                    mAdapter.addData(invite.getList());
                    mAdapter.loadMoreComplete();
                } else {
                    // Turns load-more off, so the adapter stops asking for pages until a non-empty
                    // refresh turns it back on.
                    mAdapter.setEnableLoadMore(false);
                }
                break;
            case FETCH_DATA_FAILED:
            case FETCH_DATA_MORE_FAILED:
                // Both failure kinds clear the loading state, so the failed page can be requested
                // again.
                if (page > 1) {
                    page--;
                }
                mAdapter.loadMoreComplete();
                showToast(event.getMsg());

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite:
                share();
                break;
        }

    }

    private void share() {
        // The link to share comes with the list, so there is none until a fetch has succeeded.
        if (invite == null) {
            showToast("正在获取邀请链接，请稍后再试");
            return;
        }
        shareUtil = new ShareUtil(mContext);
        // showShareDialog is given one listener, which handles every button in the dialog.
        showShareDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel name is appended directly to share_url with no separator; both
                // WeChat targets use the same "weixin" suffix.
                String url = "";
                switch (v.getId()) {
                    case R.id.tv_qq_share:
                        url = invite.getShare_url() + "qq";
                        shareUtil.showShare(QQ.NAME, AppConstants.SHARE_TITLE, AppConstants.SHARE_CONTENT, url);
                        break;
                    case R.id.tv_wechat_share:
                        url = invite.getShare_url() + "weixin";
                        shareUtil.showShare(Wechat.NAME, AppConstants.SHARE_TITLE, AppConstants.SHARE_CONTENT, url);
                        break;
                    case R.id.tv_wechat_circle_share:
                        url = invite.getShare_url() + "weixin";
                        shareUtil.showShare(WechatMoments.NAME, AppConstants.SHARE_TITLE, AppConstants.SHARE_CONTENT, url);
                        break;
                }
                // The dialog is closed after any click, including ids that no case handles.
                dismissBottomDialog();
            }
        });
    }
}
