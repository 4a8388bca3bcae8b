/*
 * Shows and changes which login methods are bound to the current account: phone, WeChat and QQ.
 * The three labels are drawn from the inherited user object. A click either opens a phone screen,
 * starts a ShareSDK authorization to bind, or offers an unbind sheet. Bind and unbind results
 * arrive as LoginEvents, which set a label and request the user again. The re-fetched user arrives
 * as a UserEvent, which redraws all three labels from it. Unbinding is refused when the other two
 * methods are both unbound, so one login method always remains.
 */
package com.normelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.normelor.app.R;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.util.ShareUtil;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.UserEvent;

import org.lorvolix.user.User;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountBindActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_text)
    TextView tvRightText;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.rl_weixin)
    RelativeLayout rlWeixin;
    @BindView(R.id.rl_qq)
    RelativeLayout rlQq;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_weixin)
    TextView tvWeixin;
    @BindView(R.id.tv_qq)
    TextView tvQq;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);
        ButterKnife.bind(this);
        setTitle(tvTitle,"帐号绑定");
        // Labels are filled from the user object as it is now. Later bind and unbind results
        // overwrite single labels directly, and each re-fetched user fills them again.
        initData(user);
        onBack(llLeft);
    }

    public void initData(User userinfo) {
        // With a null user, every label keeps the text the layout gives it.
        if (userinfo != null) {
            if (userinfo.getBind_phone() == 1) {
                // Masks the middle digits: "13812345678" becomes "138****5678", from characters
                // 0–2, four stars, then characters 7–10. Values shorter than 11 characters show
                // the unbound text, so substring(7, 11) never runs out of range. Characters after
                // the eleventh are dropped.
                if (!TextUtils.isEmpty(userinfo.getPhone()) && userinfo.getPhone().length() >= 11) {
                    String phone = userinfo.getPhone().substring(0, 3) + "****" + userinfo.getPhone().substring(7,11);
                    tvPhone.setText(phone);
                } else tvPhone.setText("未绑定");
            } else tvPhone.setText("未绑定");

            if (userinfo.getBind_wx() == 1) {
                tvWeixin.setText("已绑定");
            } else tvWeixin.setText("未绑定");

            if (userinfo.getBind_qq() == 1) {
                tvQq.setText("已绑定");
            } else tvQq.setText("未绑定");
        }

    }

    @OnClick({R.id.rl_phone, R.id.rl_weixin, R.id.rl_qq})
    public void onViewClicked(View view) {
         // A fresh ShareUtil is made on each click; only the two bind branches use it.
         ShareUtil shareUtil= new ShareUtil(mContext);
        switch (view.getId()) {
            case R.id.rl_phone:
                // When a phone is bound, the user is passed as the "userInfo" extra to the
                // existing-phone screen. Otherwise the bind screen opens with BIND_PHONE_TYPE 0.
                if (user.getBind_phone() == 1) {
                    Intent intent = new Intent(mContext, ChangePhoneExistActivity.class);
                    intent.putExtra("userInfo", user);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ChangePhoneActivity.class);
                    intent.putExtra("BIND_PHONE_TYPE", 0);
                    startActivity(intent);
                }
                break;
            case R.id.rl_weixin:
                if (user.getBind_wx() == 1) {
                    // This is the guard for keeping at least one login method: WeChat may be
                    // unbound only if QQ or phone is still bound.
                    if(user.getBind_qq() == 0&& user.getBind_phone() == 0){
                        showToast("请至少保证一个可登录类型再进行解绑");
                    }else{
                        showBottomDialog(new String[]{"解绑"}, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The progress dialog stays up until the next LoginEvent reaches
                                // onDataSynEvent, which calls disProgressDialog.
                                showProgressDialog(mContext, "", true, null);
                                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                                // The server unbind is requested first. The local label changes
                                // right away only if the SDK still holds a valid WeChat
                                // authorization; otherwise it waits for the refreshed user.
                                getService().getLoginManager().unbindTencent("wechat");
                                if (platform.isAuthValid()) {
                                    platform.removeAccount(true);
                                    showToast("解绑成功");
                                    tvWeixin.setText("未绑定");
                                }
                                dismissBottomDialog();
                            }
                        });
                    }

                } else {
                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                    // Starts the platform authorization that binds the account; the result is
                    // handled as a LoginEvent.
                    shareUtil.authorize(platform, 1);
                }
                break;
            case R.id.rl_qq:
                if (user.getBind_qq() == 1) {
                    // Same guard as for WeChat: QQ may be unbound only if WeChat or phone is still
                    // bound.
                    if(user.getBind_wx() == 0&& user.getBind_phone() == 0){
                        showToast("请至少保证一个可登录类型再进行解绑");
                    }else{
                        showBottomDialog(new String[]{"解绑"}, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The server unbind is requested before the local QQ authorization
                                // is checked and removed. This sheet shows no progress dialog.
                                getService().getLoginManager().unbindTencent("qq");
                                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                                if (platform.isAuthValid()) {
                                    platform.removeAccount(true);
                                    showToast("解绑成功");
                                    tvQq.setText("未绑定");
                                }
                                dismissBottomDialog();
                            }
                        });
                    }


                } else {
                    Platform platform = ShareSDK.getPlatform(QQ.NAME);
                    shareUtil.authorize(platform, 1);
                }
                break;
        }
    }

    // 更新界面，需在主线程处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onDataSynEvent(LoginEvent event) {
        // Dismissed for every LoginEvent, including types this screen does not handle.
        disProgressDialog();
        switch (event.getEvent()) {
            case BIND_WX_SUCCES://绑定微信(授权成功)
                // The label is set at once and then overwritten when the re-fetched user arrives
                // through onDataSynEvent(UserEvent).
                getService().getUserManager().getUserInfo();
                tvWeixin.setText("已绑定");
                break;
            case BIND_QQ_SUCCES://绑定QQ(授权成功)
                getService().getUserManager().getUserInfo();
                tvQq.setText("已绑定");
                break;
            // The user is fetched again only once the server has unbound.
            case UNBIND_WX_SUCCES:
            case UNBIND_QQ_SUCCES:
                // The label is not changed here; it follows the user data that comes back from
                // this request.
                getService().getUserManager().getUserInfo();
                break;
            case BIND_WX_FAILED:
            case BIND_QQ_FAILED:
            case UNBIND_WX_FAILED:
            case UNBIND_QQ_FAILED:
                // The message carried by the event is shown as-is for all four failure types.
                showToast(event.getMsg());
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserEvent event) {
        // The base handler runs first, then the labels are redrawn from the user field.
        super.onDataSynEvent(event);
        initData(user);
    }

}
