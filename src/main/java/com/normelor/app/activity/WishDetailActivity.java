/*
 * Runs the screen for one wish round: it loads the round's detail, shows a header with coins left,
 * music and chat, and shows a grid of props that the user sends wishes with. Service calls return
 * through EventBus on the main thread, to the WishDetailEvent, UserEvent and HXMessageEvent
 * handlers, which fill the shared fields detail, prop and user. Each fetched detail names a
 * Hyphenate chat room that the screen joins. Text messages in that room feed the chat list, and
 * command messages update the coins left or start the draw. The draw is a chain of steps:
 * CountdownHandler shows a countdown, then the lucky-number animation, then the result dialog,
 * whose timer leaves the room and calls refresh() for the next round. onResume refreshes and
 * rejoins the room, and onPause pauses the music and leaves the room.
 */
package com.normelor.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.CommonAlertDialog;
import cn.pedant.SweetAlert.DescAlertDialog;
import cn.pedant.SweetAlert.MakeVowAlertDialog;
import cn.pedant.SweetAlert.OptAnimationLoader;
import cn.pedant.SweetAlert.WishCountdownAlertDialog;
import cn.pedant.SweetAlert.WishDoneAlertDialog;
import cn.pedant.SweetAlert.WishLucyNumAlertDialog;

import com.normelor.app.R;
import com.normelor.app.adapter.ChatMsgAdapter;
import com.normelor.app.adapter.MakeVowAdapter;
import com.normelor.app.adapter.WishDetailAdapter;
import com.normelor.app.base.BaseActivity;
import com.normelor.app.bean.WishChatMsg;
import com.normelor.app.component.VowChatComponent;
import com.normelor.app.component.VowDescComponent;
import com.normelor.app.component.VowProgressComponent;
import com.normelor.app.component.VowPropComponent;
import com.normelor.app.component.VowRuleComponent;
import com.normelor.app.easemob.HXHelper;
import com.normelor.app.event.HXMessageEvent;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.Logger;
import com.normelor.app.util.PreferencesUtil;
import com.normelor.app.util.SoftKeyboardStateHelper;
import com.normelor.app.util.Utils;
import com.normelor.app.view.GridSpacingItemDecoration;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.sdk.bean.Vow;
import com.sdk.bean.WishDetail;
import com.sdk.bean.WishProp;
import com.sdk.bean.WishResult;
import com.sdk.event.user.UserEvent;
import com.sdk.event.wish.WishDetailEvent;
import com.sdk.utils.CollectionUtil;
import com.sdk.utils.Constants;
import com.ui.widget.RiseNumberTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WishDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate, which runs after setContentView, so these are
     * non-null from then on.
     */
    @BindView(R.id.rv_list) RecyclerView rvList;
    @BindView(R.id.swipeLayout) SwipeRefreshLayout swipeLayout;
    @BindView(R.id.btn_send) Button btnSend;
    @BindView(R.id.et_message) EditText etMessage;
    @BindView(R.id.rl_bottom) LinearLayout rlBottom;
    @BindView(R.id.rl_root) RelativeLayout rlRoot;

    /**
     * Adapter for the four-column prop grid; the inflated header view holding the whole wish
     * header is added to it, so the header scrolls with the grid.
     */
    private WishDetailAdapter mAdapter;
    /**
     * Prop list, taken from the intent or from FETCH_PROP_SUCCESS; sendText and updateChatMsg both
     * walk prop.getProp_list() to find a chat icon by prop id.
     */
    private WishProp prop;
    /**
     * The prop last tapped in the grid; its image is kept in propItemImage for the wish toast
     * shown on VOW_SUCCESS.
     */
    private WishProp.PropListBean propItem;
    private MakeVowAdapter mPropAdapter;
    private MakeVowAlertDialog dialog;
    private RecyclerView rvPropList, rvChatList;
    /**
     * Null until the first FETCH_DETAIL_SUCCESS; refreshUI, updateCmdMsg, the result dialog and
     * the description click all read it, and onStart checks it for null.
     */
    private WishDetail detail;
    private WishCountdownAlertDialog countdownAlertDialog;
    private TextView tv_countdown, tv_title, tv_wish_people_num, tv_remain_count, tv_wish_count, tv_own_count, tv_remain_desc;
    private ProgressBar pb_left_coin;
    private RiseNumberTextView tv_lucky_num;
    private List<WishChatMsg> dataList = new ArrayList<>();
    private ChatMsgAdapter mChatAdapter;
    private EMChatRoom emChatRoom;
    /**
     * vowId is what refresh() asks for; id is replaced by detail.getId() on each detail and is
     * sent as vom_id and passed to the record and help screens; propId is the prop of the last vow
     * request.
     */
    private String id, vowId, propId, propItemImage;
    private Vow vow;
    private ImageView iv_desc, iv_msg, iv_help, iv_music;
    /**
     * Index into vow.getVom_txt() of the chosen wish text; it starts at 0 to match the default in
     * status and keeps its value between openings of the wish dialog.
     */
    private int currentIndex;
    /**
     * What codes for CountdownHandler; START opens the countdown, START_COUNTING shows one number,
     * START_LUCKY runs the lucky-number roll.
     */
    private static final int START = 0;
    private static final int START_COUNTING = 1;
    private static final int START_LUCKY = 2;
    /**
     * First number of the countdown; START_COUNTING shows 5, 4, 3, 2, 1, 0, one second apart,
     * before the draw dialog opens.
     */
    private static final int COUNT_NUMBER = 5;
    /**
     * Built with the no-argument Handler constructor during activity construction, so it handles
     * messages on the looper of the thread that creates the activity.
     */
    private CountdownHandler mHandler = new CountdownHandler();
    /**
     * Keys run from 0 to the number of wish texts minus 1; once the user taps an item, only that
     * position holds true.
     */
    private HashMap<Integer, Boolean> status = new HashMap<>();//用来保存item位置与对应的状态
    /**
     * Text of the wish last confirmed; VOW_SUCCESS sends it to the chat room.
     */
    private String vow_content = "";
    /**
     * Starts empty, so the first fetched detail always counts as a room change and clears the win
     * fields.
     */
    private String hx_chatroom_id = "";
    private WishLucyNumAlertDialog wishLucyNumAlertDialog;
    WishDoneAlertDialog wishDoneAlertDialog;
    /**
     * Last applied draw result. updateCmdMsg compares an incoming vom_finished against all four of
     * these fields; they are cleared when a new round's room is joined.
     */
    private String win_num = "";
    private String win_nickname = "";
    private String win_lucky_coin = "";
    private String win_uid = "";
    /**
     * Coins left as reported by the latest vom_change or vom_finished command; updateCmdMsg parses
     * it with Integer.valueOf for the progress bar.
     */
    private String left_coin = "";
    /**
     * Set after the result dialog is opened and cleared when it is dismissed, so START_LUCKY opens
     * at most one result dialog at a time.
     */
    private boolean isShowing = false;
    private RelativeLayout rl_deal, rl_header;
    /**
     * The user's sound choice; only the music button changes it, and start() and onStart read it.
     */
    private boolean isPlaying = true;
    /**
     * Static, so it outlives one activity instance; initMediaPlayer creates it only while it is
     * null, and onDestroy releases it and sets it to null.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * The result dialog's countdown, which refreshes the screen for the next round when it ends.
     */
    private CountDownTimer resultTimer;

    /**
     * The order matters: extras are read before initView so that the grid can show an
     * intent-supplied prop list, and the header views exist before any event handler writes to
     * them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_detail);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        vowId = getIntent().getStringExtra("vowId");
        vow = (Vow) getIntent().getSerializableExtra("vow");
        prop = (WishProp) getIntent().getSerializableExtra("prop");
        // The progress dialog is closed by disProgressDialog at the top of both the
        // WishDetailEvent and UserEvent handlers, whichever arrives first.
        showProgressDialog(mContext, "", true, null);
        if (prop == null) {
            getService().getWishManager().getPropList();
        }
        initView();

        // With no vow extra, status stays empty, and alertWishDialog would then have no wish texts
        // to read.
        if (vow != null) {
            //默认选中第一个item即position为0的item
            for (int i = 0; i < vow.getVom_txt().size(); i++) {
                if (i == 0) {
                    status.put(i, true);
                } else {
                    status.put(i, false);
                }
            }
        }
        initMediaPlayer();
        HXHelper.getInstance().init();

        // The guide shows until the flag is saved as true, which happens on the back key and when
        // the progress guide is dismissed; posting to iv_help waits until the view has been laid
        // out, so the overlay can find where the view sits.
        if (!(boolean) PreferencesUtil.get(mContext, AppConstants.guideViewDetail, false)) {
            iv_help.post(new Runnable() {
                @Override
                public void run() {
                    showGuideViewRule();
                }
            });
        }
    }

    /**
     * Every resume asks for fresh user info and a fresh detail; the detail reply rejoins the chat
     * room that onPause left.
     */
    @Override
    public void onResume() {
        super.onResume();
        getService().getUserManager().getUserInfo();
        refresh();
    }

    /**
     * 初始化页面
     */
    void initView() {
        // Only the close event is used: when the keyboard goes away, the message input bar is
        // hidden with it.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(rlRoot);//设置键盘监听
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                //键盘关闭了
                rlBottom.setVisibility(View.GONE);
            }
        });
        //触碰界面的事件
        rlRoot.setOnTouchListener(new View.OnTouchListener() {
            // Returns false, so the touch still reaches the views below after the input bar is
            // closed.
            public boolean onTouch(View v, MotionEvent event) {
                if (rlBottom.getVisibility() == View.VISIBLE) {
                    hideEdit();
                    hideSoftInput();
                }
                return false;
            }
        });

        mAdapter = new WishDetailAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Without a prop list in the intent, the grid fills when FETCH_PROP_SUCCESS brings it.
        mAdapter.setNewData(prop == null ? null : prop.getProp_list());
        rvList.setAdapter(mAdapter);
        // The grid has no items until prop is set, so by the time an item can be tapped,
        // prop.getProp_list() is available.
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                propItem = prop.getProp_list().get(position);
                propItemImage = propItem.getProp_image();
                alertWishDialog(mAdapter.getItem(position));
            }
        });

        initHeader();
        // The spinner is stopped by either FETCH_DETAIL_SUCCESS or FETCH_DETAIL_FAILED.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * header
     */
    private void initHeader() {
        // Inflated against rvList's parent for layout params but not attached to it; the adapter
        // then owns it as its header.
        View headView = getLayoutInflater().inflate(R.layout.wish_detail_head_view, (ViewGroup) rvList.getParent(), false);
        // Same as the root listener: a touch on the header closes an open input bar and the
        // keyboard, and the touch is not consumed.
        headView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (rlBottom.getVisibility() == View.VISIBLE) {
                    hideEdit();
                    hideSoftInput();
                }
                return false;
            }
        });
        rl_header = (RelativeLayout) headView.findViewById(R.id.rl_header);
        mAdapter.addHeaderView(headView);
        rvChatList = (RecyclerView) headView.findViewById(R.id.rv_chat_list);
        // This only builds the chat adapter; it is attached to rvChatList when the first message
        // is shown.
        initChatView();

        iv_music = (ImageView) headView.findViewById(R.id.iv_music);
        iv_music.setOnClickListener(this);

        pb_left_coin = (ProgressBar) headView.findViewById(R.id.pb_left_coin);
        // Stays at 0 until refreshUI works out the real value from the detail.
        pb_left_coin.setProgress(0);
        tv_title = (TextView) headView.findViewById(R.id.tv_title);

        ImageView iv_back = (ImageView) headView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        LinearLayout ll_right = (LinearLayout) headView.findViewById(R.id.ll_right);
        ll_right.setOnClickListener(this);
        iv_desc = (ImageView) headView.findViewById(R.id.iv_desc);
        iv_help = (ImageView) headView.findViewById(R.id.iv_help);
        iv_help.setOnClickListener(this);
        ImageView iv_charge_icon = (ImageView) headView.findViewById(R.id.iv_charge_icon);
        iv_charge_icon.setOnClickListener(this);

        TextView tv_charge = (TextView) headView.findViewById(R.id.tv_charge);
        tv_charge.setOnClickListener(this);

        ImageView iv_wish_record = (ImageView) headView.findViewById(R.id.iv_wish_record);
        iv_wish_record.setOnClickListener(this);

        LinearLayout ll_record = (LinearLayout) headView.findViewById(R.id.ll_record);
        ll_record.setOnClickListener(this);

        iv_msg = (ImageView) headView.findViewById(R.id.iv_msg);
        iv_msg.setOnClickListener(this);

        rl_deal = (RelativeLayout) headView.findViewById(R.id.rl_deal);
        tv_wish_people_num = (TextView) headView.findViewById(R.id.tv_wish_people_num);
        tv_remain_count = (TextView) headView.findViewById(R.id.tv_remain_count);
        tv_own_count = (TextView) headView.findViewById(R.id.tv_own_count);
        tv_wish_count = (TextView) headView.findViewById(R.id.tv_wish_count);
        tv_remain_desc = (TextView) headView.findViewById(R.id.tv_remain_desc);
    }

    /**
     * 初始化聊天界面
     */
    private void initChatView() {
        mChatAdapter = new ChatMsgAdapter();
        mChatAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    }

    /**
     * 详情
     */
    private void refresh() {
        // Asynchronous; the result comes back as FETCH_DETAIL_SUCCESS or FETCH_DETAIL_FAILED in
        // onDataSynEvent(WishDetailEvent).
        getService().getWishManager().getVowDetailNew(vowId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(WishDetailEvent event) {

        disProgressDialog();
        switch (event.getEvent()) {
            case FETCH_DETAIL_SUCCESS:
                swipeLayout.setRefreshing(false);
                detail = event.getDetail();
                id = detail.getId();
                // A new room id means a new round: the old room is left (an empty id on the first
                // load), and the four win fields are cleared so that the new round's first
                // vom_finished is not taken for a repeat. An unchanged id is joined again because
                // onPause left it.
                if (!hx_chatroom_id.equals(detail.getHx_chatroom_id())) {
                    exitChatRoom(hx_chatroom_id);
                    hx_chatroom_id = detail.getHx_chatroom_id();
                    win_num = win_lucky_coin = win_uid = win_nickname = "";
                    joinChatRoom(hx_chatroom_id);
                } else {
                    joinChatRoom(hx_chatroom_id);
                }
                // refreshUI runs after the room join has been started, and reads the detail just
                // stored.
                refreshUI();
                break;
            case FETCH_DETAIL_FAILED:
                swipeLayout.setRefreshing(false);
                break;
            case FETCH_PROP_SUCCESS://获取到道具列表
                prop = event.getWishProp();
                mAdapter.setNewData(prop.getProp_list());
                break;
            // Counts come from the server result, not from local arithmetic; the chat message and
            // toast then use vow_content and propId, which were set when the wish was confirmed.
            case VOW_SUCCESS://许愿成功
                WishResult result = event.getResult();
                tv_remain_count.setText(result.getLeft_coin() + "");
                tv_wish_count.setText(result.getMy_voming_num() + "");
                tv_own_count.setText(result.getMy_vom_coin() + "");

                //消息提示
                Logger.getLogger(TAG).d("chat 发送内容：" + vow_content + ":" + propId);
                this.sendText(vow_content, propId);
                if (user != null) {
                    this.showWishToast(user.getNickname(), vow_content, propItemImage);
                }
                break;
            case VOW_FAILED:
                showToast(event.getMsg());
                break;
            case ERROR_CODE_2001://余额不足
                alertDialog(WishDetailActivity.this, R.drawable.dialog_vow_fail, event.getMsg(), "去充值", "取消", new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog) {
                        // Opens the coin top-up screen and closes the dialog.
                        startActivity(new Intent(mContext, WishCoinChargeActivity.class));
                        commonAlertDialog.dismissWithAnimation();
                    }
                });
                break;
            case ERROR_CODE_2002:
                alertDialog(WishDetailActivity.this, R.drawable.dialog_vow_fail, event.getMsg(), "确定", "", new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog) {
                        commonAlertDialog.dismissWithAnimation();
                    }
                });
                break;
            case ERROR_CODE_2003:
                alertDialog(WishDetailActivity.this, R.drawable.dialog_vow_fail, event.getMsg(), "确定", "", new CommonAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog) {
                        commonAlertDialog.dismissWithAnimation();
                    }
                });
                break;
            default:
                break;

        }
    }

    /**
     * 聊天室操作
     **/
    private void joinChatRoom(final String hx_chatroom_id) {
        if (!TextUtils.isEmpty(hx_chatroom_id)) {
            EMClient.getInstance().chatroomManager().joinChatRoom(hx_chatroom_id, new EMValueCallBack<EMChatRoom>() {

                @Override
                public void onSuccess(EMChatRoom value) {
                    //加入聊天室成功,更新人数
                    fetchChatRoomInfo(hx_chatroom_id);
                }

                @Override
                public void onError(final int error, String errorMsg) {
                    //加入聊天室失败
                    Logger.getLogger(TAG).d("加入聊天室失败:" + errorMsg);
                    Logger.getLogger(TAG).d("重试。。");
                    // Needs user to be set; it is filled by the UserEvent handler from getUserInfo
                    // in onResume.
                    loginIM(user.getHx_account(), user.getToken());
                }
            });
        }
    }

    /**
     * After login, groups and conversations are loaded, and the current hx_chatroom_id field, not
     * an argument, is joined, so the latest round's room is used.
     */
    public void loginIM(String userName, String password) {
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("detail", "登录IM成功！");
                joinChatRoom(hx_chatroom_id);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {

                Log.d("detail", "登录IM失败！");
                try {
                    // The SDK calls back on its own thread, which has no looper.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Retries with the same account and token once a second until a login
                            // succeeds.
                            loginIM(user.getHx_account(), user.getToken());
                        }
                    }, 1000);
                } catch (final Exception e) {
                    Log.d("main", "登录IM失败！e" + e.getMessage());
                }
            }
        });
    }

    /**
     * Also called with an empty id on the first detail load.
     */
    private void exitChatRoom(String hx_chatroom_id) {
        EMClient.getInstance().chatroomManager().leaveChatRoom(hx_chatroom_id);
    }

    //获取聊天室信息
    public void fetchChatRoomInfo(String hx_chatroom_id) {
        try {
            emChatRoom = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(hx_chatroom_id);
            if (emChatRoom != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int count = 0;
                        if (emChatRoom.getAffiliationsCount() > 1) {
                            count = emChatRoom.getAffiliationsCount() - 1;//去掉自己
                        }
                        tv_wish_people_num.setText("许愿人数 " + count + "人");
                    }
                });
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     **/
    private void sendText(final String content, final String propId) {
        if (!TextUtils.isEmpty(content)) {
            EMMessage message = EMMessage.createTxtSendMessage(content, hx_chatroom_id);
            message.setChatType(EMMessage.ChatType.ChatRoom);
            //发送人昵称
            message.setAttribute("nickname", user.getNickname());
            //道具ID
            message.setAttribute("gift", propId);
            EMClient.getInstance().chatManager().sendMessage(message);
            etMessage.setText("");

            WishChatMsg toastMsg = new WishChatMsg();
            toastMsg.setName(user.getNickname());
            toastMsg.setMsg(content);
            // Walks every prop, so if two props share an id, the last match sets the icon.
            for (WishProp.PropListBean item : prop.getProp_list()) {
                if (item.getId().equals(propId)) {
                    String icon = item.getProp_image();
                    toastMsg.setIcon(icon);
                }
            }
            // The sent message is added to the shared chat list at once, and the list is redrawn
            // with the newest entry scrolled into view once there are two or more.
            dataList.add(toastMsg);
            rvChatList.setLayoutManager(new LinearLayoutManager(mContext));
            mChatAdapter.setNewData(dataList);
            rvChatList.setAdapter(mChatAdapter);
            if (mChatAdapter.getItemCount() > 1) {
                rvChatList.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
            }

            message.setMessageStatusCallback(new EMCallBack() {

                public void onSuccess() {
                }

                public void onError(int code, String error) {
                }

                public void onProgress(int progress, String status) {
                }
            });

            // Sending always closes the input bar and the keyboard, for both a wish and plain
            // chat.
            hideEdit();
            hideSoftInput();
        }
    }


    /**
     * 监听聊天信息
     */
    public void updateChatMsg(List<EMMessage> messages) {

        if (!CollectionUtil.isEmpty(messages)) {
            for (EMMessage emMessage : messages) {
                if (emMessage.getType() == EMMessage.Type.TXT) {
                    WishChatMsg message = new WishChatMsg();
                    EMTextMessageBody emTextMessageBody = (EMTextMessageBody) emMessage.getBody();
                    String msg = emTextMessageBody.getMessage();
                    String name = emMessage.getStringAttribute("nickname", "");
                    String propId = emMessage.getStringAttribute("gift", "");
                    message.setName(name);
                    message.setMsg(msg);

                    Logger.getLogger(TAG).d("chat 接收内容：" + name + ":" + msg + ":" + propId);

                    for (WishProp.PropListBean item : prop.getProp_list()) {
                        if (item.getId().equals(propId)) {
                            String icon = item.getProp_image();
                            message.setIcon(icon);
                        }
                    }
                    dataList.add(message);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rvChatList.setLayoutManager(new LinearLayoutManager(mContext));
                    mChatAdapter.setNewData(dataList);
                    rvChatList.setAdapter(mChatAdapter);
                    if (mChatAdapter.getItemCount() > 1) {
                        rvChatList.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                    }
                }
            });
        }
    }

    /**
     * Reads command messages in order. A vom_finished whose four win fields match the stored ones
     * is a repeat and is skipped; a new one stores the winner and stops the scan. Otherwise the
     * coins left from the batch are shown.
     */
    public void updateCmdMsg(List<EMMessage> messages) {

        if (!CollectionUtil.isEmpty(messages)) {
            boolean isFinish = false;
            for (EMMessage emMessage : messages) {
                if (emMessage.getType() != EMMessage.Type.CMD) continue;
                EMCmdMessageBody emCmdMessageBody = (EMCmdMessageBody) emMessage.getBody();
                if (emCmdMessageBody.action().equals("vom_finished")) {
                    // left_coin is taken from every vom_finished, even a repeated one, so the
                    // non-finish path below shows it.
                    left_coin = emMessage.getStringAttribute("left_coin", "");
                    // Example: if the stored fields are ("12", "A", "u1", "30") and the same four
                    // arrive again, nothing changes; any one differing field makes it a new draw.
                    if (win_num.equals(emMessage.getStringAttribute("win_num", "")) && win_lucky_coin.equals(emMessage.getStringAttribute("win_lucky_coin", ""))
                            && win_uid.equals(emMessage.getStringAttribute("win_uid", "")) && win_nickname.equals(emMessage.getStringAttribute("win_nickname", ""))) {
                        // 同一次开奖结果已处理过
                    } else {
                        win_num = emMessage.getStringAttribute("win_num", "");
                        win_nickname = emMessage.getStringAttribute("win_nickname", "");
                        win_uid = emMessage.getStringAttribute("win_uid", "");
                        win_lucky_coin = emMessage.getStringAttribute("win_lucky_coin", "");
                        isFinish = true;
                        break;
                    }
                } else if (emCmdMessageBody.action().equals("vom_change")) {
                    if (!left_coin.equals(emMessage.getStringAttribute("left_coin", ""))) {
                        left_coin = emMessage.getStringAttribute("left_coin", "");
                    }
                }
            }
            // A new draw fills the bar at once (0 left, 100 percent), then starts the countdown;
            // return skips the coins-left redraw.
            if (isFinish) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_remain_count.setText("0");
                        pb_left_coin.setProgress(100);
                    }
                });
                Logger.getLogger(TAG).d("chat 接收CMD内容VOM_FINISHED：" + win_num + ":" + win_nickname + ":" + win_uid);
                //定时器
                alertWishCountdownDialog();
                return;
            }
            Logger.getLogger(TAG).d("chat 接收CMD内容VOM_CHANGE：" + left_coin);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Progress is the spent share of max coins: max 1000 with left_coin "250"
                    // gives (1000 − 250) × 100 / 1000 = 75.
                    tv_remain_count.setText("" + left_coin);
                    int max = new Double(detail.getMax_coin()).intValue();
                    int progress = (max - Integer.valueOf(left_coin)) * 100 / max;
                    pb_left_coin.setProgress(progress);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(HXMessageEvent event) {

        switch (event.getEvent()) {
            case FETCH_MESSAGE_SUCCESS://已经读取到了聊天列表
                if (!CollectionUtil.isEmpty(event.getMessages())) {
                    updateChatMsg(event.getMessages());
                }
                break;
            case FETCH_CMD_MESSAGE_SUCCESS:
                if (!CollectionUtil.isEmpty(event.getMessages())) {
                    updateCmdMsg(event.getMessages());
                }
                break;
            case FETCH_MEMBER_CHANGE://更新人数
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchChatRoomInfo(hx_chatroom_id);
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * 用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onDataSynEvent(UserEvent event) {

        disProgressDialog();
        switch (event.getEvent()) {
            case FETCH_USERINFO_SUCCES:
                user = event.getUser();
                tv_own_count.setText(user.getVom_coin() + "");
                break;
            default:
                break;
        }
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        int max = new Double(detail.getMax_coin()).intValue();
        int progress = (max - Integer.valueOf(detail.getLeft_coin())) * 100 / max;
        pb_left_coin.setProgress(progress);
        tv_remain_desc.setText("个许愿币" + detail.getVom_name() + "才能降临");
        tv_title.setText(detail.getVom_name());
        tv_remain_count.setText(detail.getLeft_coin() + "");
        tv_wish_count.setText(detail.getMy_voming_num() + "");

        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load("" + detail.getVom_image())
                    .centerCrop()
                    .into(new ViewTarget<View, GlideDrawable>(rl_header) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            this.view.setBackground(resource.getCurrent());
                        }
                    });
        }

        // Music needs the storage permission; without it, a request with code 1 goes out, and
        // onRequestPermissionsResult handles the answer.
        if (!TextUtils.isEmpty(detail.getVom_music())) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                start(detail.getVom_music());
            }
        }
    }

    /**
     * Creates the shared player only when there is none. The completion listener seeks to 0 and
     * starts again, so the track loops.
     */
    private void initMediaPlayer() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.seekTo(0);
                        mp.start();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For request 1, a grant only makes sure the player exists, and the track is loaded by the
     * next start() call. A denial, or an empty result, shows a toast and closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initMediaPlayer();
                } else {
                    Toast.makeText(this, "拒绝权限，将无法使用程序。", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            break;
        }
    }

    /**
     * 倒计时
     */
    public void alertWishCountdownDialog() {
        final Message mess = mHandler.obtainMessage();
        mess.what = START;
        mHandler.sendMessageDelayed(mess, 200);
    }

    /**
     * 抽奖动画
     */
    public void alertLucyNumDialog() {

        wishLucyNumAlertDialog = new WishLucyNumAlertDialog(this, 3);
        wishLucyNumAlertDialog.setCancelable(false);
        wishLucyNumAlertDialog.setCanceledOnTouchOutside(false);
        if (isValidContext(mContext)) {
            wishLucyNumAlertDialog.show();
        }
        LinearLayout ll_countdown = (LinearLayout) wishLucyNumAlertDialog.findViewById(R.id.ll_countdown);
        LinearLayout ll_lucky_view = (LinearLayout) wishLucyNumAlertDialog.findViewById(R.id.ll_lucky_view);
        tv_lucky_num = (RiseNumberTextView) wishLucyNumAlertDialog.findViewById(R.id.tv_lucky_num);
        ll_countdown.setVisibility(View.GONE);
        ll_lucky_view.setVisibility(View.VISIBLE);
        final Message mess = mHandler.obtainMessage();
        mess.what = START_LUCKY;
        mHandler.sendMessageDelayed(mess, 200);
    }

    /**
     * vow
     *
     * @param propItem 选中的道具
     */
    public void alertWishDialog(final WishProp.PropListBean propItem) {
        dialog = new MakeVowAlertDialog(this, 3)
                .setCancelText("取消许愿")
                .setConfirmText("发送愿望")
                .showCancelButton(true)
                .setCancelClickListener(new MakeVowAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(MakeVowAlertDialog sDialog) {
                        dialog.dismissWithAnimation();
                    }
                })
                .setConfirmClickListener(new MakeVowAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(MakeVowAlertDialog sDialog) {
                        dialog.dismissWithAnimation();
                        String prop_id = propItem.getId();
                        String prop_name = propItem.getProp_name();
                        String prop_coin = propItem.getVom_coin();//单价
                        // Read at confirm time, so whatever item was last tapped in the grid is
                        // the text that is sent and later posted to chat.
                        vow_content = vow.getVom_txt().get(currentIndex);
                        disProgressDialog();
                        vow(prop_id, prop_name, prop_coin, vow_content, id);
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        if (isValidContext(mContext)) {
            dialog.show();
        }
        rvPropList = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        mPropAdapter = new MakeVowAdapter(status);
        mPropAdapter.setNewData(vow.getVom_txt());
        mPropAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvPropList.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvPropList.setAdapter(mPropAdapter);

        // Scrolls the grid to the chosen text after every layout pass, so a choice beyond the
        // first rows stays in view.
        rvPropList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rvPropList.smoothScrollToPosition(currentIndex);
            }
        });
        // Two columns with 10 dp gaps between items and none on the outer edges.
        int spanCount = 2;
        float spacing = 10.0F;
        boolean includeEdge = false;
        rvPropList.addItemDecoration(new GridSpacingItemDecoration(spanCount, Utils.dip2px(mContext, spacing), includeEdge));
        rvPropList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Example: tapping position 2 in a three-item list leaves status as {0=false,
                // 1=false, 2=true} and currentIndex 2, and the redraw shows the new mark.
                status.put(position, true);
                for (Map.Entry<Integer, Boolean> entry : status.entrySet()) {
                    if (entry.getKey() != position) {
                        entry.setValue(false);
                    }
                }
                currentIndex = position;
                mPropAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 详情结果展示
     *
     * @param win_lucky_coin 获得幸运积分
     */
    public void alertWishDoneDialog(final String win_num, final String win_uid, final String win_nickname, final String win_lucky_coin, final String imgUrl) {

        wishDoneAlertDialog = new WishDoneAlertDialog(this, 3)
                .showCancelButton(false)
                .setConfirmClickListener(new WishDoneAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(WishDoneAlertDialog sDialog) {
                    }
                });
        if (wishDoneAlertDialog != null && !wishDoneAlertDialog.isShowing()) {
            wishDoneAlertDialog.setCancelable(false);
            wishDoneAlertDialog.setCanceledOnTouchOutside(false);
            if (isValidContext(mContext)) {
                wishDoneAlertDialog.show();
            }
            wishDoneAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the flag set by START_LUCKY, so the next draw can open a result
                    // dialog again.
                    isShowing = false;
                }
            });
        }
        TextView tv_lucky_num = (TextView) wishDoneAlertDialog.findViewById(R.id.tv_lucky_num);
        TextView title_text = (TextView) wishDoneAlertDialog.findViewById(R.id.title_text);
        TextView tv_lucky_coin = (TextView) wishDoneAlertDialog.findViewById(R.id.tv_lucky_coin);
        ImageView wish_image = (ImageView) wishDoneAlertDialog.findViewById(R.id.wish_image);

        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load(imgUrl)
                    .into(wish_image);
        }

        Button next_button = (Button) wishDoneAlertDialog.findViewById(R.id.next_button);
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, WishRecordActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        final TextView tv_time_num = (TextView) wishDoneAlertDialog.findViewById(R.id.tv_time_num);
        tv_lucky_num.setText(win_num);
        // Needs user to be set; it compares the current uid with the winner's uid.
        if (user.getUid().equals(win_uid)) {
            title_text.setText("恭喜你获得" + detail.getVom_name() + "的祝福");
            tv_lucky_coin.setText("获得" + win_lucky_coin + "幸运积分");
        } else {
            title_text.setText("恭喜" + win_nickname + "获得" + detail.getVom_name() + "的祝福");
            tv_lucky_coin.setText("");
        }

        // The timer runs 6000 ms with 1000 ms ticks; each tick writes the whole seconds left, so
        // 3400 ms shows 3.
        tv_time_num.setText("5");
        // Kept so that onDestroy can stop it when the screen goes before the countdown ends.
        resultTimer = new CountDownTimer(6000, 1000) {

            public void onTick(long millisUntilFinished) {
                tv_time_num.setText(millisUntilFinished / 1000 + "");
            }

            // When the countdown ends, the dialog closes, the room is left, and refresh() fetches
            // the next round, whose new room id clears the win fields.
            public void onFinish() {
                wishDoneAlertDialog.dismissWithAnimation();

                // A blocking server call, so it goes to a worker thread off this main-thread
                // callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Asks for the first 10 public rooms and only logs their ids and
                            // names.
                            EMCursorResult<EMChatRoom> result = EMClient.getInstance().chatroomManager().fetchPublicChatRoomsFromServer(10, null);
                            for (EMChatRoom emChatRoom : result.getData()) {
                                Logger.getLogger(TAG).d("chat chatroom:" + emChatRoom.getId() + emChatRoom.getName());
                            }
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                exitChatRoom(hx_chatroom_id);

                refresh();
            }

        }.start();
    }

    /**
     * 许愿
     */
    private void vow(String prop_id, String prop_name, String prop_coin, String prop_content, String vom_id) {
        java.util.HashMap<String, String> param = new HashMap<String, String>();
        param.put("prop_id", prop_id + "");
        param.put("prop_name", prop_name);
        param.put("prop_coin", prop_coin + "");
        param.put("prop_content", prop_content);
        param.put("vom_id", vom_id + "");
        getService().getWishManager().Vow(param);
        this.propId = prop_id;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_help://规则
                WebUrlActivity.invoke(mContext, Constants.SERVER_H5 + "apis/vom/vom_help/" + id, "规则");
                break;
            case R.id.ll_right://详情
                alertDescDialog(this, getResources().getDrawable(R.drawable.wish_desc), detail.getDescription(), "知道了", null, new DescAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(DescAlertDialog descAlertDialog) {
                                descAlertDialog.dismissWithAnimation();
                            }
                        }
                );
                break;
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_music://声音
                // The icon follows the new state, and isPlaying keeps it for later start() calls.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        // isPlaying records the choice so that onStart and start() do not restart
                        // muted music.
                        isPlaying = false;
                        pause();
                        iv_music.setImageResource(R.drawable.ic_music_off);
                    } else {
                        isPlaying = true;
                        play();
                        iv_music.setImageResource(R.drawable.ic_music);
                    }
                }
                break;
            case R.id.iv_msg://发送消息
                //消息
                if (rlBottom.getVisibility() == View.GONE) {
                    rlBottom.setVisibility(View.VISIBLE);
                    showInput(etMessage);
                }
                break;
            case R.id.iv_charge_icon://许愿币充值
            case R.id.tv_charge:
                intent.setClass(mContext, WishCoinChargeActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_wish_record://许愿记录
            case R.id.ll_record:
                intent.setClass(mContext, WishRecordActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Plain chat: sent with an empty prop id.
     */
    @OnClick(R.id.btn_send)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send://发送消息
                this.sendText(etMessage.getText().toString(), "");
                break;
        }
    }

    /**
     * On return from another screen, the track is loaded again from the detail's URL. On the first
     * start, detail is still null, so nothing plays until refreshUI.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mediaPlayer != null && detail != null && !TextUtils.isEmpty(detail.getVom_music())) {
            mediaPlayer.reset();
            this.start(detail.getVom_music());
            // start() shows the icon of the user's choice, so this sets the off icon once more
            // when the user had muted.
            if (!isPlaying) {
                iv_music.setImageResource(R.drawable.ic_music_off);
            }
        }
    }

    /**
     * Loads the URL asynchronously and starts the track once it is prepared, but only if the user
     * has not muted it.
     */
    private void start(final String url) {
        try {
            if (mediaPlayer != null) {
                // setDataSource needs an idle player, so a player that already holds a track (a
                // detail refresh, a new round) is reset first. Any exception here is caught and
                // only printed.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (isPlaying) {
                            mediaPlayer.start();
                        }
                    }
                });
                iv_music.setImageResource(isPlaying ? R.drawable.ic_music : R.drawable.ic_music_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both helpers check isPlaying first, so repeated calls leave the player's state unchanged.
     */
    private void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Leaving the room here pairs with the rejoin in the detail reply that onResume's refresh
     * brings.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pause();
        exitChatRoom(hx_chatroom_id);
    }

    /**
     * 倒计时类
     */
    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START:
                    if (isValidContext(mContext)) {
                        countdownAlertDialog = new WishCountdownAlertDialog(WishDetailActivity.this, 3);
                        countdownAlertDialog.setCancelable(false);
                        countdownAlertDialog.setCanceledOnTouchOutside(false);
                        countdownAlertDialog.show();
                        LinearLayout ll_countdown = (LinearLayout) countdownAlertDialog.findViewById(R.id.ll_countdown);
                        tv_countdown = (TextView) countdownAlertDialog.findViewById(R.id.tv_countdown);
                        LinearLayout ll_lucky_view = (LinearLayout) countdownAlertDialog.findViewById(R.id.ll_lucky_view);

                        ll_countdown.setVisibility(View.VISIBLE);
                        ll_lucky_view.setVisibility(View.GONE);

                        Message mess = mHandler.obtainMessage();
                        mess.what = START_COUNTING;
                        mess.obj = COUNT_NUMBER;
                        mHandler.sendMessage(mess);
                    }
                    break;
                case START_COUNTING:
                    if (isValidContext(mContext)) {
                        // Example: obj 2 shows 2 and queues 1 a second later; 1 queues 0; 0 closes
                        // the countdown and opens the lucky dialog.
                        int count = (int) msg.obj;
                        AnimationSet mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(WishDetailActivity.this, R.anim.modal_in);
                        tv_countdown.startAnimation(mModalInAnim);
                        tv_countdown.setText("" + count);
                        if (count > 0) {
                            Message mess = obtainMessage();
                            mess.what = START_COUNTING;
                            mess.obj = count - 1;
                            sendMessageDelayed(mess, 1000);
                        } else {
                            if (isValidContext(mContext) && countdownAlertDialog != null && countdownAlertDialog.isShowing()) {
                                countdownAlertDialog.dismiss();
                            }
                            alertLucyNumDialog();
                        }
                    }
                    break;
                case START_LUCKY:
                    if (isValidContext(mContext)) {
                        // Rolls the number up to 999. When the roll ends, the real winning number
                        // is shown for 2 s, then the lucky dialog closes, the chat list is emptied
                        // for the next round, and the result dialog opens unless one is already
                        // showing.
                        tv_lucky_num.withNumber(999).start();
                        tv_lucky_num.setOnEnd(new RiseNumberTextView.EndListener() {
                            @Override
                            public void onEndFinish() {
                                tv_lucky_num.setText(win_num);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isValidContext(mContext) && wishLucyNumAlertDialog != null && wishLucyNumAlertDialog.isShowing()) {
                                            wishLucyNumAlertDialog.dismiss();
                                        }
                                        dataList.clear();
                                        rvChatList.setLayoutManager(new LinearLayoutManager(mContext));
                                        mChatAdapter.setNewData(dataList);
                                        rvChatList.setAdapter(mChatAdapter);
                                        if (!isShowing) {
                                            alertWishDoneDialog(win_num, win_uid, win_nickname, win_lucky_coin, detail.getFinish_image());
                                            isShowing = true;
                                        }
                                    }
                                }, 2000);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * The shared player is stopped, released and set to null, so a later instance creates a fresh
     * one. The result timer is cancelled so it cannot refresh a closed screen, and the chat and
     * EventBus listeners are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (resultTimer != null) {
            resultTimer.cancel();
        }
        HXHelper.getInstance().unregisterListener();
        ButterKnife.bind(this).unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 隐藏编辑框
     */
    public void hideEdit() {
        etMessage.clearFocus();
        etMessage.setText("");
        rlBottom.setVisibility(View.GONE);
    }

    @Override
    public void hideSoftInput() {
        View v = getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PreferencesUtil.put(mContext, AppConstants.guideViewDetail, true);
            if (rlBottom.getVisibility() == View.VISIBLE) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(WishDetailActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        hideEdit();
                    }
                }, 200);
                return ret;
            }
        }
        ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    /**
     * The latest guide overlay; each showGuideView method replaces it.
     */
    private Guide guide;

    /**
     * 规则
     */
    public void showGuideViewRule() {
        //利用GuideBuilder构建一个Guide
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(iv_help)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        //加入自定义层
        VowRuleComponent noticeComponent = new VowRuleComponent(mContext, iv_help, this);
        builder.addComponent(noticeComponent);
        //调用createGuide()方法创建Guide对象
        guide = builder.createGuide();
        //是否需要检查图层在屏幕二次测量后发生改变
        guide.setShouldCheckLocInWindow(true);
        //弹出引导图
        guide.show(this);
        noticeComponent.setGuide(guide);
    }

    /**
     * 详情
     */
    public void showGuideViewDesc() {
        //利用GuideBuilder构建一个Guide
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(iv_desc)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        //加入自定义层
        VowDescComponent noticeComponent = new VowDescComponent(mContext, iv_desc, this);
        builder.addComponent(noticeComponent);
        //调用createGuide()方法创建Guide对象
        guide = builder.createGuide();
        //是否需要检查图层在屏幕二次测量后发生改变
        guide.setShouldCheckLocInWindow(true);
        //弹出引导图
        guide.show(this);
        noticeComponent.setGuide(guide);
    }

    /**
     * 聊天
     */
    public void showGuideViewChat() {
        //利用GuideBuilder构建一个Guide
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(iv_msg)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        //加入自定义层
        VowChatComponent noticeComponent = new VowChatComponent(mContext, iv_msg, this);
        builder.addComponent(noticeComponent);
        //调用createGuide()方法创建Guide对象
        guide = builder.createGuide();
        //是否需要检查图层在屏幕二次测量后发生改变
        guide.setShouldCheckLocInWindow(true);
        //弹出引导图
        guide.show(this);
        noticeComponent.setGuide(guide);
    }

    /**
     * 进度
     */
    public void showGuideViewProgress() {
        //利用GuideBuilder构建一个Guide
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(pb_left_coin)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                PreferencesUtil.put(mContext, AppConstants.guideViewDetail, true);
            }
        });
        //加入自定义层
        VowProgressComponent noticeComponent = new VowProgressComponent(mContext, pb_left_coin, this);
        builder.addComponent(noticeComponent);
        //调用createGuide()方法创建Guide对象
        guide = builder.createGuide();
        //是否需要检查图层在屏幕二次测量后发生改变
        guide.setShouldCheckLocInWindow(true);
        //弹出引导图
        guide.show(this);
        noticeComponent.setGuide(guide);
    }

    /**
     * 道具
     */
    public void showGuideViewProp() {
        //利用GuideBuilder构建一个Guide
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(rl_deal)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPaddingBottom(800)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        //加入自定义层
        VowPropComponent vowPropComponent = new VowPropComponent(mContext, rl_deal, this);
        builder.addComponent(vowPropComponent);
        //调用createGuide()方法创建Guide对象
        guide = builder.createGuide();
        //是否需要检查图层在屏幕二次测量后发生改变
        guide.setShouldCheckLocInWindow(true);
        //弹出引导图
        guide.show(this);
        vowPropComponent.setGuide(guide);
    }
}
