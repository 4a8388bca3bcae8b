/*
 * Base fragment that keeps the logged-in user in step with login state and offers toast,
 * progress-dialog and soft-keyboard helpers. It joins the default EventBus in onCreate and leaves
 * it in onDestroy, so its three handlers receive login, error and user-info events only in
 * between. The user field starts from the stored login record, is reloaded on login success,
 * replaced when user info arrives, and cleared on logout or on error codes 301 to 306.
 */
package com.normelor.app.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.sdk.event.user.ErrorEvent;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.facade.CoreService;
import com.sdk.helper.GlobalDbHelper;
import com.ui.widget.ProgressHUD;

import org.lorvolix.global.LoginUser;
import org.lorvolix.user.User;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    /**
     * Host activity used as context; stays null until onActivityCreated assigns it.
     */
    public Context mContext;

    //加载框
    private ProgressHUD progressDialog;

    public BaseFragment() {
    }

    /**
     * Current user, or null when nobody is logged in; written by the event handlers, including the
     * one that runs on a background thread.
     */
    public User user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A stored login record decides whether to ask the login manager for the current user;
        // with no record the user is cleared.
        LoginUser loginUser = GlobalDbHelper.getInstance().getLoginUser();
        if (loginUser != null) {
            user = CoreService.getInstance().getLoginManager().getCurrentUser();
        } else {
            user = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public CoreService getService(){
        return CoreService.getInstance();
    }

    /**
     * Toast提示
     *
     * @param content
     */
    public void showToast(final String content) {
        // Posts to the UI thread so the toast can be requested from any thread; the fragment must
        // still have an activity when this is called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 创建加载框
     *
     * @param context
     * @param message
     * @param cancelable
     * @param cancelListener
     */
    public void showProgressDialog(Context context,
                                   CharSequence message, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        // A new dialog is created only when none exists or the previous one is hidden, so repeated
        // calls while one is showing do nothing.
        if (null == progressDialog
                || (progressDialog != null && !progressDialog.isShowing())) {
            progressDialog = ProgressHUD.show(context, message, cancelable,
                    cancelListener);
        }
    }

    /**
     * 取消加载框
     */
    public void disProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //登录回调
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(LoginEvent event) {
        // Runs on a background thread. On login success it reloads the current user and, if one
        // exists, requests user info; on logout it logs out of the chat client and clears the
        // user.
        switch (event.getEvent()) {
            case LOGIN_SUCCESS:
                user = CoreService.getInstance().getLoginManager().getCurrentUser();
                if (user != null) {
                    getService().getUserManager().getUserInfo();
                }
                break;
            case LOGOUT:
                EMClient.getInstance().logout(true);
                user = null;
                break;
        }
    }

    /**
     * Error codes 301 to 306 force a full logout of the chat client, the stored login record and
     * the cached user; all other codes are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ErrorEvent event) {
        switch (event.getEvent()) {
            case ERROR_CODE_301:
            case ERROR_CODE_302:
            case ERROR_CODE_303:
            case ERROR_CODE_304:
            case ERROR_CODE_305:
            case ERROR_CODE_306:
                EMClient.getInstance().logout(true);
                GlobalDbHelper.getInstance().logout();
                user = null;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(UserEvent event) {
        switch (event.getEvent()) {
            case FETCH_USERINFO_SUCCES:
                user = event.getUser();
                break;
        }
    }

    /**
     * 根据获取当前焦点隐藏软件盘
     */
    public void hideSoftInput() {
        // The decor view can be null before the window's decor exists and its token null while
        // detached; either case skips hiding the keyboard.
        View v = getActivity().getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
