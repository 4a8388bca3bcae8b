/*
 * Shows the user's own page. Once the activity exists, it shows the nickname of the cached user
 * and asks the user manager for fresh info, or shows a login prompt when there is no user. A
 * FETCH_USERINFO_SUCCES UserEvent then fills in the name, both coin counts and the avatar.
 * Clicking a row opens the matching activity. Most rows need a user and otherwise post a LOGIN
 * LoginEvent. A later LOGIN_SUCCESS event reloads the user from the login manager and requests the
 * info again, which feeds the same UserEvent handler.
 */
package com.normelor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.normelor.app.R;
import com.normelor.app.activity.AddressListActivity;
import com.normelor.app.activity.InviteActivity;
import com.normelor.app.activity.MyLuckyActivity;
import com.normelor.app.activity.MyOrderActivity;
import com.normelor.app.activity.SettingActivity;
import com.normelor.app.activity.UserInfoActivity;
import com.normelor.app.activity.WebUrlActivity;
import com.normelor.app.activity.WishCoinActivity;
import com.normelor.app.base.BaseFragment;
import com.normelor.app.view.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.facade.CoreService;
import com.sdk.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 我
 */
public class MyFragment extends BaseFragment {


    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.my_avatar)
    ImageView myAvatar;
    @BindView(R.id.my_user_name)
    TextView myUserName;
    @BindView(R.id.rl_my_head)
    RelativeLayout rlMyHead;
    @BindView(R.id.iv_order)
    ImageView ivOrder;
    @BindView(R.id.rl_order)
    RelativeLayout rlOrder;
    @BindView(R.id.iv_wish_coin)
    ImageView ivWishCoin;
    @BindView(R.id.tv_wish_coin_count)
    TextView tvWishCoinCount;
    @BindView(R.id.iv_arrow_wish_coin)
    ImageView ivArrowWishCoin;
    @BindView(R.id.rl_wish_coin)
    RelativeLayout rlWishCoin;
    @BindView(R.id.iv_lucky)
    ImageView ivLucky;
    @BindView(R.id.tv_lucky_count)
    TextView tvLuckyCount;
    @BindView(R.id.iv_arrow_lucky)
    ImageView ivArrowLucky;
    @BindView(R.id.rl_lucky)
    RelativeLayout rlLucky;
    @BindView(R.id.iv_address)
    ImageView ivAddress;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.iv_invite)
    ImageView ivInvite;
    @BindView(R.id.rl_invite)
    RelativeLayout rlInvite;
    @BindView(R.id.iv_help)
    ImageView ivHelp;
    @BindView(R.id.rl_help)
    RelativeLayout rlHelp;
    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With a known user, the cached nickname shows at once while getUserInfo fetches the rest;
        // the answer comes back through onDataSynEvent(UserEvent).
        if (user != null) {

            myUserName.setText(user.getNickname());

            getService().getUserManager().getUserInfo();

        } else {

            // With no user, the name field shows the "点击登录" prompt, and the click cases below turn
            // taps into a login request.
            myUserName.setText("点击登录");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();

    }

    @OnClick({R.id.iv_setting, R.id.rl_order, R.id.my_avatar, R.id.my_user_name, R.id.rl_wish_coin, R.id.rl_lucky, R.id.rl_address, R.id.rl_invite, R.id.rl_help})
    public void onViewClicked(View view) {

        // One Intent serves every case; a class is set on it only in the branches that start an
        // activity.
        Intent intent = new Intent();

        switch (view.getId()) {

            // Settings opens without a login check and passes user even when it is null.
            case R.id.iv_setting:
                intent.setClass(mContext, SettingActivity.class);
                intent.putExtra("userInfo", user);
                startActivity(intent);

                break;

            case R.id.rl_order:

                if (user != null) {

                    intent.setClass(mContext, MyOrderActivity.class);

                    startActivity(intent);

                    break;

                } else {

                    sendEvent();
                }

                break;

            // The avatar and the user name both open the profile screen with the current user.
            case R.id.my_avatar:

                if (user != null) {

                    intent.setClass(mContext, UserInfoActivity.class);

                    intent.putExtra("userInfo", user);

                    startActivity(intent);

                } else {

                    sendEvent();
                }

                break;
            case R.id.my_user_name:

                if (user != null) {

                    intent.setClass(mContext, UserInfoActivity.class);

                    intent.putExtra("userInfo", user);

                    startActivity(intent);

                } else {

                    sendEvent();
                }

                break;

            // The wish coin, lucky, address and invite rows follow the same rule: the activity is
            // opened only with a user, and login is asked for otherwise.
            case R.id.rl_wish_coin:

                if (user != null) {

                    intent.setClass(mContext, WishCoinActivity.class);

                    startActivity(intent);

                } else {

                    sendEvent();
                }

                break;

            case R.id.rl_lucky:

                if (user != null) {

                    intent.setClass(mContext, MyLuckyActivity.class);

                    startActivity(intent);

                } else {

                    sendEvent();
                }

                break;

            case R.id.rl_address:

                if (user != null) {

                    intent.setClass(mContext, AddressListActivity.class);

                    startActivity(intent);

                } else {

                    sendEvent();
                }

                break;

            case R.id.rl_invite:

                if (user != null) {

                    intent.setClass(mContext, InviteActivity.class);

                    startActivity(intent);

                } else {

                    sendEvent();
                }

                break;

            case R.id.rl_help:

                // Help needs no login; it opens a web page whose address is Constants.SERVER_H5
                // followed by the help path, titled "帮助中心".
                WebUrlActivity.invoke(mContext, Constants.SERVER_H5 + "apis/data/help_feedback", "帮助中心");
                break;
        }
    }

    /**
     * Posts LOGIN for whichever subscriber handles login. This fragment's own LoginEvent handler
     * receives it as well, but ignores every type except LOGIN_SUCCESS.
     */
    public void sendEvent() {
        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN, 0, ""));
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserEvent event) {

        switch (event.getEvent()) {
            case FETCH_USERINFO_SUCCES:

                // user is replaced by the event's user even when that is null; the views are then
                // left as they were.
                user = event.getUser();

                if (user != null) {

                    myUserName.setText(user.getNickname());
                    tvWishCoinCount.setText(user.getVom_coin());
                    tvLuckyCount.setText(user.getLucky_coin());

                    // mContext is cast to Activity, so this relies on the fragment's context being
                    // one. The avatar load is skipped while that activity is finishing.
                    if (!((Activity) mContext).isFinishing()) {

                        Glide.with(mContext).load(user.getAvatar()).transform(new GlideCircleTransform(mContext)).placeholder(R.drawable.default_avatar).into(myAvatar);

                    }

                }

                break;
            default:
                break;
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(LoginEvent event) {

        switch (event.getEvent()) {

            case LOGIN_SUCCESS:

                // Takes the newly logged-in user from the login manager, then fetches full info,
                // which arrives as a FETCH_USERINFO_SUCCES UserEvent.
                user = CoreService.getInstance().getLoginManager().getCurrentUser();

                if (user != null) {

                    getService().getUserManager().getUserInfo();
                }

                break;


            default:
                break;
        }

    }
}
