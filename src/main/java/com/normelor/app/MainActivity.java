/*
 * Hosts the app's three tabs in one container: a tab's fragment is added the first time that tab
 * is shown, and the other fragments are hidden on every switch. At startup it asks getService()
 * for the splash image, the user info and the update info. It also registers a push receiver and
 * logs the current user into the Hyphenate IM client, using the account name and the token. A
 * failed IM login retries, and the login is repeated on tab changes and on LOGIN_SUCCESS. Results
 * come back as event-bus events: the startup image is cached for the splash screen, session errors
 * and LOGOUT lead to the login screen, and upgrade statuses 1 and 2 pass the upgrade data to
 * sendRequest.
 */
package com.normelor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normelor.app.base.BaseActivity;
import com.normelor.app.easemob.ui.EaseGroupListener;
import com.normelor.app.fragment.MyFragment;
import com.normelor.app.fragment.ShopFragment;
import com.normelor.app.fragment.WishFragment;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.AppManager;
import com.normelor.app.util.Logger;
import com.normelor.app.util.PreferencesUtil;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.sdk.bean.UpdateInfo;
import com.sdk.event.system.StartImageEvent;
import com.sdk.event.system.UpdateEvent;
import com.sdk.event.user.ErrorEvent;
import com.sdk.event.user.LoginEvent;
import com.sdk.helper.GlobalDbHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    @BindView(R.id.bn_main_bar)
    BottomNavigationBar bnMainBar;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;

    /**
     * Time of the last back press that showed the exit hint. It is 0 until then, so the first
     * press always shows the hint.
     */
    private long mExitTime;

    /**
     * Built once in initFragment, in tab order (wish, shop, my). onTabSelected indexes it by tab
     * position and adds each fragment to fl_content the first time its tab is chosen.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Tab to show, taken from the intent's "index" extra. It is -1 when the extra is absent, and
     * initFragment turns that into 0 for the default tab.
     */
    private int index = -1;
    /**
     * Last push registration id from MobPush. It is compared with the user's stored push id before
     * the server is updated.
     */
    private String registerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: initFragment adds the tabs' fragments anew, and restored
        // ones would stay shown under them.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Read before initBar, which highlights that tab, and whose initFragment uses index to pick
        // the only fragment added at startup.
        index = getIntent().getIntExtra("index", -1);
        initBar();
        initData();
        requestPermission();
        initPush();
        checkUpdate();
    }

    private void checkUpdate(){
        // The answer arrives as an UpdateEvent, handled in onDataSynEvent(UpdateEvent).
        getService().getUpdateManager().getUpdateInfo();
    }

    private void initPush() {
        // A tap on a push notification reaches receiver's onNotifyMessageOpenedReceive, which
        // starts this activity again.
        MobPush.addPushReceiver(receiver);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Requested on every startup, signed in or not. The result comes back as a StartImageEvent
        // and is cached for SplashActivity.
        getService().getDataManager().getStartupImage();
        if (user != null) {
            getService().getUserManager().getUserInfo();
            // The IM password is the user's token; loginIM keeps retrying while login fails.
            loginIM(user.getHx_account(), user.getToken());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created in onResume on the main thread, so it posts to the main looper. Each resume
        // schedules one more registration-id query, 1000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                submitRegisterId();
            }
        }, 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A value of -1 leaves the current tab as it is; this is what a missing extra gives, as
        // with the notification tap in receiver.
        index = intent.getIntExtra("index", -1);
        if (index >= 0) {
            bnMainBar.selectTab(index);
        }
    }

    /**
     *
     * 推送
     */
    public void submitRegisterId() {
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String data) {
                registerId = data;
                Logger.getLogger(TAG).d("registerId:" + registerId);
                // The server is updated only when a user is signed in, the id is non-empty and it
                // differs from the stored push id. For example, stored "abc" and fresh "abc" sends
                // nothing, while fresh "xyz" is stored on the user and sent.
                if (user != null && !TextUtils.isEmpty(registerId) && !registerId.equals(user.getPush_id())) {
                    user.setPush_id(registerId);
                    getService().getUserManager().updateUserInfo(user);
                }
            }
        });
    }

    private void initBar() {
        ShapeBadgeItem shapeBadgeItem = new ShapeBadgeItem();
        shapeBadgeItem.setShape(ShapeBadgeItem.SHAPE_OVAL);
        bnMainBar.setMode(BottomNavigationBar.MODE_FIXED);
        bnMainBar.setActiveColor(R.color.skin_text_color_press);
        bnMainBar.setInActiveColor("#666666");
        // Item order fixes the tab positions: 0 wish, 1 shop, 2 my. This must match the list order
        // in getFragments. The first selected tab is index, or 0 when index is -1, the same
        // default initFragment applies.
        bnMainBar
            .addItem(new BottomNavigationItem(R.drawable.tab_wish_checked, "许愿").setInactiveIcon(getResources().getDrawable(R.drawable.tab_wish)))
            .addItem(new BottomNavigationItem(R.drawable.tab_shop_checked, "积分商城").setInactiveIcon(getResources().getDrawable(R.drawable.tab_shop)))
            .addItem(new BottomNavigationItem(R.drawable.tab_my_checked, "我的").setInactiveIcon(getResources().getDrawable(R.drawable.tab_my)))
            .setFirstSelectedPosition(Math.max(index, 0))
            .initialise();
        initFragment();
    }

    private void initFragment() {
        fragments = getFragments();
        // With no extra, fall back to the first tab, matching the first selected position set in
        // initBar.
        if (index == -1) {
            index = 0;
        }
        // Only the starting fragment is added here; onTabSelected adds the others on their first
        // selection. commitAllowingStateLoss lets the commit go through even after the state has
        // been saved.
        if (!fragments.get(index).isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.fl_content, fragments.get(index));
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Attached once fragments is filled; onTabSelected also ignores events while fragments is
        // null.
        bnMainBar.setTabSelectedListener(this);
    }

    /**
     * 设置Fragment
     */
    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new WishFragment());
        fragments.add(new ShopFragment());
        fragments.add(new MyFragment());
        return fragments;
    }

    public void loginIM(final String userName, final String password) {
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Load groups and conversations into the client's memory once the login has
                // succeeded.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("main", "登录IM成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            // Each failure schedules another attempt 2000 ms later on the main thread (the SDK
            // calls back on its own thread, which has no looper) with the current user's account,
            // so retries continue for as long as login keeps failing and a user is logged in.
            @Override
            public void onError(int code, String message) {
                Log.d("main", "登录IM失败！");
                try {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (user != null) {
                                loginIM(user.getHx_account(), user.getToken());
                            }
                        }
                    }, 2000);

                } catch (Exception e) {
                    Log.d("main", "登录IM失败！e" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onTabSelected(int position) {
        // The position maps to a list slot, unchanged for positions 0 to 2. In one transaction,
        // every other fragment is hidden and the chosen one is shown, after being added to
        // fl_content if it never was.
        if (fragments != null && position <= fragments.size()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            int location = position;
            if (position > 2) {
                location = position - 1;
            }
            Fragment fragment = fragments.get(location);
            for (Fragment frag : fragments) {
                if (frag != fragment && frag != null) {
                    fragmentTransaction.hide(frag);
                }
            }
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.fl_content, fragment);
                fragmentTransaction.show(fragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
            // Each tab switch repeats the IM login while a user is signed in.
            if(user != null){
                loginIM(user.getHx_account(), user.getToken());
            }
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at time t shows the hint and stores t. Another press at t+1500
            // finishes the activity. A press at t+2500 instead shows the hint again and restarts
            // the 2000 ms window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast("再按一次退出");
                isHandle = true;
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                isHandle = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed and does nothing.
            isHandle = true;
        }
        if (!isHandle) {
            // Any other key goes to the base class.
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }

    /**
     * Delivered on the main thread, which also reads user, so user is never cleared between a
     * null check there and its use. LOGOUT closes every tracked activity and starts the login
     * screen in a new task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onDataSynEvent(LoginEvent event) {
        super.onDataSynEvent(event);
        switch (event.getEvent()) {
            case LOGOUT:
                user = null;
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case LOGIN_SUCCESS:
                if(user != null){
                    loginIM(user.getHx_account(), user.getToken());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onDataSynEvent(ErrorEvent event) {
        // Codes 301 to 306 all end the session. The screen shows the server's message, clears the
        // stored login and logs out of IM.
        switch (event.getEvent()) {
            case ERROR_CODE_301:
            case ERROR_CODE_302:
            case ERROR_CODE_303:
            case ERROR_CODE_304:
            case ERROR_CODE_305:
            case ERROR_CODE_306:
                showToast(event.getMsg());
                GlobalDbHelper.getInstance().logout();
                EMClient.getInstance().logout(true);
                // The login screen opens only while user is set, and user is cleared right after.
                // A second error of this kind therefore clears the session again but does not open
                // another login screen.
                if (user != null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    user = null;
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(StartImageEvent event) {
        switch (event.getEvent()) {
            case FETCH_IMAGE_SUCCESS:
                // Runs on a background thread. SplashActivity reads the cached image under the
                // same key to decide whether to show the ad screen.
                PreferencesUtil.setObject(mContext, AppConstants.startImage, event.getStartImage());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this).unbind();
        // Pairs with addPushReceiver in initPush.
        MobPush.removePushReceiver(receiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UpdateEvent updateEvent) {
        switch (updateEvent.getEvent()) {
            case GET_UPDATE_INFO_SUCCESS:
                UpdateInfo updateInfo = updateEvent.getUpdateInfo();
                if(updateInfo!= null){
                    // upgrade_status arrives as a string. Values 1 and 2 both pass the upgrade
                    // data to sendRequest; any other value does nothing.
                    int status = Integer.valueOf(updateInfo.getUpgrade_status());
                    switch (status){
                        case 1:
                            sendRequest(updateInfo.getUpgrade());
                            break;
                        case 2:
                            sendRequest(updateInfo.getUpgrade());
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }


    /**
     * Both group callbacks have empty bodies, so removal from a group or its destruction changes
     * nothing here.
     */
    public class MyGroupChangeListener extends EaseGroupListener {


        @Override
        public void onUserRemoved(final String groupId, String groupName) {
        }

        @Override
        public void onGroupDestroyed(final String groupId, String groupName) {
        }
    }

    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // Logs one message for error 207 and another for 206, 305, 216 or 217. It takes no
            // other action, and other codes are ignored.
            if (error == 207) {
                Logger.getLogger(TAG).d("帐号已经被移除");
            } else if (error == 206 || error == 305 || error == 216
                || error == 217) {
                Logger.getLogger(TAG).d("帐号在其他设备登陆");
            }
        }

        @Override
        public void onConnected() {
        }
    };

    MobPushReceiver receiver = new MobPushReceiver() {

        @Override
        public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {

        }

        @Override
        public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {

        }

        @Override
        public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
            // Only a notification tap acts: it starts MainActivity in a new task with no index
            // extra. The other push callbacks are empty.
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {

        }

        @Override
        public void onAliasCallback(Context context, String alias, int operation, int errorCode) {

        }
    };

}
