/*
 * Drives the wish tab. refresh fires requests for the wish list, banner, notice and unread count,
 * and each answer arrives as its own event type on the main thread and fills one part of the
 * screen. Opening a wish needs a loaded vow list, a logged-in user and the prop list. When only
 * the props are missing, the tap is parked in pending and replayed once FETCH_PROP_SUCCESS
 * arrives. A repeating handler task rotates the banner every 3 seconds until the view is
 * destroyed. The guide steps and enterDetail are public, and each guide component is given this
 * fragment.
 */
package com.normelor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.normelor.app.LoginActivity;
import com.normelor.app.R;
import com.normelor.app.activity.MessageListActivity;
import com.normelor.app.activity.WebUrlActivity;
import com.normelor.app.activity.WishDetailActivity;
import com.normelor.app.adapter.WishAdapter;
import com.normelor.app.base.BaseFragment;
import com.normelor.app.component.MsgComponent;
import com.normelor.app.component.NoticeComponent;
import com.normelor.app.component.VowComponent;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;
import com.sdk.bean.Banner;
import com.sdk.bean.Notice;
import com.sdk.bean.Vow;
import com.sdk.bean.WishProp;
import com.sdk.event.message.MessageEvent;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.wish.BannerEvent;
import com.sdk.event.wish.WishDetailEvent;
import com.sdk.event.wish.WishListEvent;
import com.sdk.utils.CollectionUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab 0 (许愿): banner, notice, the wish grid and the message entry with its unread badge. A tap
 * opens the round's detail. On the first run a guide walks through message, notice and a wish.
 */
public class WishFragment extends BaseFragment {

    /**
     * Request code for the message list, so onActivityResult can recognise its return and reload
     * the unread count.
     */
    private static final int REQUEST_MSG = 0x0110;

    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.tv_unread)
    TextView tvUnread;
    @BindView(R.id.iv_banner)
    ImageView ivBanner;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    Unbinder unbinder;

    private WishAdapter mAdapter;
    /**
     * Last wish list received; open indexes into it and passes it whole to the detail page.
     */
    private Vow vow;
    /**
     * Null until FETCH_PROP_SUCCESS; open cannot start the detail page without it.
     */
    private WishProp prop;
    /**
     * Last notice received, handed back to getVowNotice on each refresh and null on the first.
     */
    private Notice notice;
    private List<Banner.ListBean> banners;
    /**
     * Position in banners of the banner on screen; reset to 0 whenever a new list arrives, so it
     * never points past a shorter list.
     */
    private int bannerIndex;
    /** The item to open once the prop list has arrived, or -1. */
    private int pending = -1;
    /**
     * Set once the guide has been scheduled, so later list refreshes in this fragment do not start
     * it again.
     */
    private boolean guideShown;
    private Handler handler = new Handler();
    private Runnable bannerTask = new Runnable() {
        @Override
        public void run() {
            // Advances in a cycle: with 3 banners the index runs 0, 1, 2, 0. With none it only
            // reschedules itself.
            if (!CollectionUtil.isEmpty(banners)) {
                bannerIndex = (bannerIndex + 1) % banners.size();
                showBanner();
            }
            // Reposts itself every time, even without banners, so rotation picks up a list that
            // arrives later; onDestroyView removes it.
            handler.postDelayed(this, 3000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wish, container, false);
        unbinder = ButterKnife.bind(this, view);
        mAdapter = new WishAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvList.setAdapter(mAdapter);
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                open(position);
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        tvNotice.setSelected(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load and fetches the props once up front, so a tap usually finds prop
        // already set; banner rotation begins 3 seconds later.
        refresh();
        getService().getWishManager().getPropList();
        handler.postDelayed(bannerTask, 3000);
    }

    private void refresh() {
        getService().getWishManager().getWishItemList();
        getService().getWishManager().getBanner();
        getService().getWishManager().getVowNotice(notice);
        // The unread count is only asked for while there is a user.
        if (user != null) {
            getService().getUserManager().unreadMsgNum();
        }
    }

    @OnClick({R.id.iv_msg, R.id.iv_banner})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_msg:
                // Without a login the tap leads to the login page instead of the message list.
                if (user == null) {
                    toLogin();
                } else {
                    startActivityForResult(new Intent(mContext, MessageListActivity.class), REQUEST_MSG);
                }
                break;
            case R.id.iv_banner:
                // Only a banner with a non-empty url reacts; it opens in WebUrlActivity with the
                // banner's title.
                if (!CollectionUtil.isEmpty(banners) && !TextUtils.isEmpty(banners.get(bannerIndex).getUrl())) {
                    WebUrlActivity.invoke(mContext, banners.get(bannerIndex).getUrl(), banners.get(bannerIndex).getTitle());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the message list the count may have changed, so it is fetched again.
        if (requestCode == REQUEST_MSG && user != null) {
            getService().getUserManager().unreadMsgNum();
        }
    }

    private void toLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    /**
     * Opens the detail of the wish at position; it needs a login and the prop list.
     */
    private void open(int position) {
        // Ignores taps before any list has loaded and positions past its end, such as position 5
        // of a list now holding 3.
        if (vow == null || CollectionUtil.isEmpty(vow.getList()) || position >= vow.getList().size()) {
            return;
        }
        if (user == null) {
            toLogin();
            return;
        }
        // Parks the tap and asks for the props again; the WishDetailEvent handler calls open with
        // it when they arrive. Only the latest parked tap is kept.
        if (prop == null) {
            pending = position;
            getService().getWishManager().getPropList();
            return;
        }
        Vow.ListBean item = vow.getList().get(position);
        Intent intent = new Intent(mContext, WishDetailActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("vowId", item.getId());
        // putExtra takes only Serializable or Parcelable objects, so Vow and WishProp are one of
        // those.
        intent.putExtra("vow", vow);
        intent.putExtra("prop", prop);
        startActivity(intent);
    }

    private void showBanner() {
        // ivBanner is null after unbind, and the activity may be finishing when the timer fires;
        // in both cases the load is skipped.
        if (ivBanner != null && !getActivity().isFinishing()) {
            Glide.with(this).load(banners.get(bannerIndex).getImg_url()).placeholder(R.drawable.ic_pic_loading).into(ivBanner);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(WishListEvent event) {
        switch (event.getEvent()) {
            case FETCH_LIST_SUCCESS:
                swipeLayout.setRefreshing(false);
                vow = event.getVow();
                mAdapter.setNewData(vow.getList());
                // The guide starts only once per fragment, only when there is at least one wish to
                // point at, and only while the flag stored by enterDetail is unset.
                if (!guideShown && !CollectionUtil.isEmpty(vow.getList())
                        && !(boolean) PreferencesUtil.get(mContext, AppConstants.guideView, false)) {
                    guideShown = true;
                    // Posted so it runs after the grid has laid out the new rows and the guide can
                    // find its targets in place.
                    rvList.post(new Runnable() {
                        @Override
                        public void run() {
                            showGuideViewMsg();
                        }
                    });
                }
                break;
            case FETCH_NOTICE_SUCCESS:
                notice = event.getNotice();
                // Kept so the next refresh passes it back to getVowNotice.
                tvNotice.setText(notice.getContent());
                break;
            case FETCH_LIST_FAILED:
                swipeLayout.setRefreshing(false);
                showToast(event.getMsg());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(BannerEvent event) {
        // Other banner events and a null banner leave the current list and index as they are.
        if (event.getEvent() == BannerEvent.EventType.FETCH_DATA_SUCCESS && event.getBanner() != null) {
            // A new list restarts at its first banner and shows it at once instead of waiting for
            // the next tick.
            banners = event.getBanner().getList();
            bannerIndex = 0;
            if (!CollectionUtil.isEmpty(banners)) {
                showBanner();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(WishDetailEvent event) {
        if (event.getEvent() == WishDetailEvent.EventType.FETCH_PROP_SUCCESS) {
            prop = event.getWishProp();
            // Replays a tap parked by open. pending is cleared first, so if open has to park again
            // it can set the value anew.
            if (pending >= 0) {
                int position = pending;
                pending = -1;
                open(position);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MessageEvent event) {
        // tvUnread is null once the view is unbound, and a reply arriving then is dropped.
        if (event.getEvent() == MessageEvent.EventType.FETCH_UNREAD_NUM_SUCCESS && tvUnread != null) {
            int num = event.getUnread().getUnread_num();
            tvUnread.setText(String.valueOf(num));
            // A count of 0 hides the badge; 4 shows "4".
            tvUnread.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs on a background thread, so it only calls the base handler and starts the request; the
     * count reaches the screen through the MessageEvent handler on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    @Override
    public void onDataSynEvent(LoginEvent event) {
        super.onDataSynEvent(event);
        if (event.getEvent() == LoginEvent.EventType.LOGIN_SUCCESS) {
            getService().getUserManager().unreadMsgNum();
        }
    }

    /**
     * Shows one guide step. It dims the screen at alpha 150, highlights target with rounded
     * corners and padding, and ignores touches outside. The Guide is returned so the caller can
     * hand it to its component.
     */
    private Guide showGuide(View target, Component component) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(target)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.addComponent(component);
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
        return guide;
    }

    /**
     * 消息
     */
    public void showGuideViewMsg() {
        // Guide step on the message icon, the first one started after the list loads.
        MsgComponent component = new MsgComponent(mContext, ivMsg, this);
        component.setGuide(showGuide(ivMsg, component));
    }

    /**
     * 公告
     */
    public void showGuideViewNotice() {
        NoticeComponent component = new NoticeComponent(mContext, tvNotice, this);
        component.setGuide(showGuide(tvNotice, component));
    }

    /**
     * 许愿
     */
    public void showGuideViewVow() {
        // Points at the first grid cell, or at the whole grid when no child is laid out yet.
        View first = rvList.getChildAt(0);
        VowComponent component = new VowComponent(mContext, this);
        component.setGuide(showGuide(first != null ? first : rvList, component));
    }

    /**
     * Last guide step: the guide is done, and the first wish opens.
     */
    public void enterDetail() {
        // Stores the flag checked in the list handler, so the guide does not start on later runs.
        PreferencesUtil.put(mContext, AppConstants.guideView, true);
        // Position 0 goes through the same checks as a tap, including waiting for the props.
        open(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the banner timer before unbinding, so no tick runs against unbound views.
        handler.removeCallbacks(bannerTask);
        unbinder.unbind();
    }
}
