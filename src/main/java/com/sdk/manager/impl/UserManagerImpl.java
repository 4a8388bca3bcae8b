/*
 * Wraps the account, avatar, invite and inbox endpoints as calls that return nothing and report
 * their outcome only by posting EventBus events. Each public method builds a string parameter map
 * and hands it to the shared HttpClient with an anonymous callback. That callback parses the body
 * into a Response, takes an error code of zero as success, and posts a SUCCESS or FAILED event of
 * the matching class: UserEvent, FileEvent, InviteEvent or MessageEvent. Success payloads are read
 * back out of the raw JSON's "data" field. getUserInfo alone changes shared state: it merges the
 * fetched profile with the LoginManager's current user, saves it through UserDbHelper and replaces
 * the current user. updateUserInfo only logs its result and posts no event.
 */
package com.sdk.manager.impl;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.bean.base.Response;
import com.sdk.bean.user.Invite;
import com.sdk.bean.user.Message;
import com.sdk.bean.user.MessageDetail;
import com.sdk.bean.user.Unread;
import com.sdk.event.message.MessageEvent;
import com.sdk.event.user.FileEvent;
import com.sdk.event.user.InviteEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.helper.UserDbHelper;
import com.sdk.http.HttpClient;
import com.sdk.http.RequestCallback;
import com.sdk.http.RequestProgressCallBack;
import com.sdk.manager.LoginManager;
import com.sdk.manager.UserManager;
import com.sdk.task.AsyncTaskProxyFactory;
import com.sdk.utils.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.lorvolix.user.User;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide singleton. The constructor is private, so getInstance is the only way in, and it
 * hands out the proxy rather than the bare object.
 */
public class UserManagerImpl implements UserManager {
    /**
     * Once built, this holds the proxy returned by AsyncTaskProxyFactory, not the UserManagerImpl
     * itself, so later getInstance calls return the same proxy.
     */
    private static UserManager instance = null;
    /**
     * The logger is keyed on the UserManager interface rather than on this class, so its output
     * appears under that name.
     */
    private static final Logger logger = LoggerFactory.getLogger(UserManager.class);
    private Context context;
    /**
     * Both collaborators are fetched once, when the singleton is constructed. loginManager
     * supplies and receives the current user in getUserInfo.
     */
    HttpClient httpClient = HttpClient.getInstance();
    LoginManager loginManager = LoginManagerImpl.getInstance();

    private UserManagerImpl() {
    }

    /**
     * synchronized so that two threads racing on the first call cannot each see null and build
     * separate instances.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManagerImpl();
            // calls on the singleton are routed through an async task proxy
            instance = AsyncTaskProxyFactory.getProxy(instance);
        }
        return instance;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void destroy() {
    }

    /**
     * Fetches the logged-in user's profile. On success it updates the local database and the
     * LoginManager before posting FETCH_USERINFO_SUCCES. The request is posted with null
     * parameters.
     */
    @Override
    public void getUserInfo() {
        logger.debug("UserManager::getUserInfo()");
        this.httpClient.postRequest("apis/user/info", null, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                UserManagerImpl.logger.debug("UserManager::getUserInfo()={}", jsonString);
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                // An error code of 0 is the success signal here and in every other callback in
                // this class. Any other code forwards the server's own message.
                if (resp.getErrorCode() == 0) {
                    try {
                        // The payload sits under "data" beside the error fields, so it is parsed a
                        // second time from the raw string. Missing data, or a JSONException, becomes
                        // a FAILED event with the fixed message.
                        User user = JsonUtil.jsonToObject(new JSONObject(jsonString).optString("data"), User.class);
                        if (user == null) {
                            EventBus.getDefault().post(new UserEvent(UserEvent.EventType.FETCH_USERINFO_FAILED, "请求失败,请稍后重试", null));
                            return;
                        }
                        // The uid and token on the fetched object are overwritten with those of
                        // the current session user, so the saved record keeps the session
                        // identity. A current user must exist here, because old is dereferenced
                        // directly.
                        User old = UserManagerImpl.this.loginManager.getCurrentUser();
                        user.setUid(old.getUid());
                        user.setToken(old.getToken());
                        if (user != null) {
                            UserDbHelper.getInstance().saveUser(user);
                        }
                        // The current user is re-read from the database by uid after saving, so
                        // LoginManager holds the stored record. The posted event carries the
                        // in-memory object instead.
                        UserManagerImpl.this.loginManager.setCurrentUser(UserDbHelper.getInstance().getUserById(user.getUid()));
                        EventBus.getDefault().post(new UserEvent(UserEvent.EventType.FETCH_USERINFO_SUCCES, "", user));
                    } catch (JSONException e) {
                        EventBus.getDefault().post(new UserEvent(UserEvent.EventType.FETCH_USERINFO_FAILED, "请求失败,请稍后重试", null));
                    }
                } else {
                    EventBus.getDefault().post(new UserEvent(UserEvent.EventType.FETCH_USERINFO_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                UserManagerImpl.logger.debug("LoginManager::onResponse=error:" + error.getMessage());
                // Unlike most methods here, a transport failure in this method passes the
                // throwable's own message rather than the fixed one.
                EventBus.getDefault().post(new UserEvent(UserEvent.EventType.FETCH_USERINFO_FAILED, error.getMessage(), null));
            }
        });
    }

    /**
     * Changes the password of the logged-in user and reports the result as a CHANGE_PASSWORD
     * UserEvent.
     */
    @Override
    public void changePassword(String oldPass, String newPass) {
        logger.debug("UserManager::changePassword()");
        Map<String, String> params = new HashMap<>();
        params.put("oldpassword", oldPass);
        params.put("password", newPass);
        // The new password fills both password and repassword, so the confirmation field always
        // matches. A caller passing "abc" sends password=abc and repassword=abc.
        params.put("repassword", newPass);
        this.httpClient.postRequest("apis/user/change_password", params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                UserManagerImpl.logger.debug("LoginManager::onResponse={}", jsonString);
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    // The success event carries an empty message, while most other success events
                    // here pass the server's text.
                    EventBus.getDefault().post(new UserEvent(UserEvent.EventType.CHANGE_PASSWORD_SUCCESS, "", null));
                } else {
                    EventBus.getDefault().post(new UserEvent(UserEvent.EventType.CHANGE_PASSWORD_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                UserManagerImpl.logger.debug("LoginManager::onResponse=error");
                EventBus.getDefault().post(new UserEvent(UserEvent.EventType.CHANGE_PASSWORD_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * Sends phone_num and code to bind a phone number. Both the success and the failure event
     * carry the server's message text.
     */
    @Override
    public void bindPhone(String mobile, String code) {
        logger.debug("UserManager::changePassword()");
        Map<String, String> params = new HashMap<>();
        params.put("phone_num", mobile);
        params.put("code", code);
        this.httpClient.postRequest("apis/user/bind_phone", params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                UserManagerImpl.logger.debug("LoginManager::onResponse={}", jsonString);
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    EventBus.getDefault().post(new UserEvent(UserEvent.EventType.BIND_PHONE_SUCCES, resp.getErrorMessge(), null));
                } else {
                    EventBus.getDefault().post(new UserEvent(UserEvent.EventType.BIND_PHONE_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                UserManagerImpl.logger.debug("LoginManager::onResponse=error");
                EventBus.getDefault().post(new UserEvent(UserEvent.EventType.BIND_PHONE_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * Sends an account and SMS code to the forget-password code check. The server's message is
     * forwarded on both branches, and a transport failure gives the fixed message.
     */
    @Override
    public void checkForgetPasswordSms(String account, String code) {
        logger.debug("UserManager::changePassword()");
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        this.httpClient.postRequest("apis/user/check_code/forget_password", params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                UserManagerImpl.logger.debug("LoginManager::onResponse={}", jsonString);
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    EventBus.getDefault().post(new UserEvent(UserEvent.EventType.CHECK_FORGET_SMS_SUCCES, resp.getErrorMessge(), null));
                } else {
                    EventBus.getDefault().post(new UserEvent(UserEvent.EventType.CHECK_FORGET_SMS_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                UserManagerImpl.logger.debug("LoginManager::onResponse=error");
                EventBus.getDefault().post(new UserEvent(UserEvent.EventType.CHECK_FORGET_SMS_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * Sends account, new password and code in a single request. Unlike changePassword, the
     * password is sent once, with no repassword field.
     */
    @Override
    public void resetPassword(String account, String password, String code) {
        logger.debug("UserManager::changePassword()");
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("code", code);
        this.httpClient.postRequest("apis/user/forget_change_password", params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                UserManagerImpl.logger.debug("LoginManager::onResponse={}", jsonString);
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    EventBus.getDefault().post(new UserEvent(UserEvent.EventType.RESET_PASSWORD_SUCCES, resp.getErrorMessge(), null));
                } else {
                    EventBus.getDefault().post(new UserEvent(UserEvent.EventType.RESET_PASSWORD_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                UserManagerImpl.logger.debug("LoginManager::onResponse=error");
                EventBus.getDefault().post(new UserEvent(UserEvent.EventType.RESET_PASSWORD_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * Posts to the same edit_info endpoint as editUserInfo but sends only the nickname and,
     * optionally, the push id. Both outcomes are only logged, so no event reaches listeners.
     */
    @Override
    public void updateUserInfo(User user) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", user.getNickname());
        // A null or empty push id is left out entirely, so the request then carries just the
        // nickname.
        if (!TextUtils.isEmpty(user.getPush_id())) {
            params.put("sharesdk_pushid", user.getPush_id());
        }
        this.httpClient.postRequest("apis/user/edit_info", params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                UserManagerImpl.logger.debug("LoginManager::onResponse={}", jsonString);
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    UserManagerImpl.logger.debug("LoginManager::onResponse ");
                } else {
                    UserManagerImpl.logger.debug("LoginManager::onResponse=error");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                UserManagerImpl.logger.debug("LoginManager::onResponse=error");
            }
        });
    }

    /**
     * Edits nickname, gender and birthday, and reports the result as an UPDATE_USERINFO UserEvent
     * carrying the server's message.
     */
    @Override
    public void editUserInfo(User user) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", user.getNickname());
        // A gender of "0" is sent as "1", and any other value is sent unchanged. For example, "0"
        // becomes "1" and "2" stays "2".
        if ("0".equals(user.getGender())) {
            params.put("gender", "1");
        } else {
            params.put("gender", user.getGender());
        }
        // The birthday is sent only when non-empty, so a null or "" birthday is left out of the
        // request.
        if (!TextUtils.isEmpty(user.getBirthday())) {
            params.put("birthday", user.getBirthday());
        }
        this.httpClient.postRequest("apis/user/edit_info", params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                UserManagerImpl.logger.debug("LoginManager::onResponse={}", jsonString);
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    EventBus.getDefault().post(new UserEvent(UserEvent.EventType.UPDATE_USERINFO_SUCCES, resp.getErrorMessge(), null));
                } else {
                    EventBus.getDefault().post(new UserEvent(UserEvent.EventType.UPDATE_USERINFO_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                UserManagerImpl.logger.debug("LoginManager::onResponse=error");
                EventBus.getDefault().post(new UserEvent(UserEvent.EventType.UPDATE_USERINFO_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * Uploads the given file as the avatar. The success event carries the avatar string read from
     * data.avatar.
     */
    @Override
    public void uploadAvatar(File file) {
        new HashMap<>();
        this.httpClient.upLoadFile("apis/user/upload_avatar", file, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                UserManagerImpl.logger.debug("LoginManager::onResponse={}", jsonString);
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    try {
                        // "data" is parsed as a nested object. If it is absent, optString returns
                        // "", and new JSONObject("") throws JSONException, which lands in the
                        // catch and posts UPLOAD_AVATAR_FAILED with the server's message.
                        EventBus.getDefault().post(new FileEvent(FileEvent.EventType.UPLOAD_AVATAR_SUCCES, resp.getErrorMessge(), new JSONObject(new JSONObject(jsonString).optString("data")).optString("avatar")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new FileEvent(FileEvent.EventType.UPLOAD_AVATAR_FAILED, resp.getErrorMessge(), null));
                    }
                } else {
                    EventBus.getDefault().post(new FileEvent(FileEvent.EventType.UPLOAD_AVATAR_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                UserManagerImpl.logger.debug("LoginManager::onResponse=error");
                EventBus.getDefault().post(new FileEvent(FileEvent.EventType.UPLOAD_AVATAR_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * Downloads remoteUrl to destPath. Progress, completion and failure are all reported as
     * FileEvents.
     */
    @Override
    public void downloadFile(String remoteUrl, String destPath) {
        new HashMap<>();
        this.httpClient.downLoadFile(remoteUrl, destPath, new RequestProgressCallBack() {

            // The string overload posts nothing. Completion of the download is reported through
            // the File overload below.
            @Override
            public void onResponse(String jsonString) throws IOException {
            }

            @Override
            public void onFailure(Throwable error) {
                UserManagerImpl.logger.debug("LoginManager::onResponse=error");
                EventBus.getDefault().post(new FileEvent(FileEvent.EventType.DOWNLAOD_FILE_FAILED, "请求失败,请稍后重试", null));
            }

            @Override
            public void onProgress(long total, long current) {
                // Each progress callback posts a DOWNLAOD_FILE_PROGRESS event. The total and
                // current counts are not passed into that event.
                EventBus.getDefault().post(new FileEvent(FileEvent.EventType.DOWNLAOD_FILE_PROGRESS, "'", ""));
            }

            @Override
            public void onResponse(File file) {
                // The success event carries the File handed to this callback.
                EventBus.getDefault().post(new FileEvent(FileEvent.EventType.DOWNLAOD_FILE_SUCCES, "'", file));
            }
        });
    }

    /**
     * Fetches one page of the invite list with a GET, passing the page number as the query
     * parameter "p".
     */
    @Override
    public void inviteList(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(page));
        this.httpClient.getRequest("apis/my/invite_list", params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                UserManagerImpl.logger.debug("LoginManager::onResponse={}", jsonString);
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    try {
                        // Any exception while parsing is caught, not only JSONException. A
                        // malformed payload therefore becomes FETCH_DATA_FAILED with the fixed
                        // message.
                        Invite invite = JsonUtil.jsonToObject(new JSONObject(jsonString).optString("data"), Invite.class);
                        // Any page number of 1 or less counts as a first page. For example, page = 0
                        // posts FETCH_DATA_SUCCESS, while page = 2 posts FETCH_DATA_MORE_SUCCESS so
                        // the listener can append.
                        if (page <= 1) {
                            EventBus.getDefault().post(new InviteEvent(InviteEvent.EventType.FETCH_DATA_SUCCESS, null, invite));
                        } else {
                            EventBus.getDefault().post(new InviteEvent(InviteEvent.EventType.FETCH_DATA_MORE_SUCCESS, null, invite));
                        }
                    } catch (Exception e) {
                        EventBus.getDefault().post(new InviteEvent(InviteEvent.EventType.FETCH_DATA_FAILED, "请求失败,请稍后重试", null));
                    }
                } else {
                    EventBus.getDefault().post(new InviteEvent(InviteEvent.EventType.FETCH_DATA_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A transport failure posts FETCH_DATA_FAILED whatever the page number, so
                // listeners cannot tell a first-page failure from a later-page one.
                EventBus.getDefault().post(new InviteEvent(InviteEvent.EventType.FETCH_DATA_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * Requests the unread message count. It sends an empty parameter map, where getUserInfo passes
     * null.
     */
    @Override
    public void unreadMsgNum() {
        Map<String, String> params = new HashMap<>();
        this.httpClient.getRequest("apis/user/unread_num", params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                UserManagerImpl.logger.debug("LoginManager::onResponse={}", jsonString);
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    try {
                        // The Unread object is built from the "data" field. Any parse exception is
                        // turned into FETCH_UNREAD_NUM_FAILED by the catch below.
                        Unread unread = JsonUtil.jsonToObject(new JSONObject(jsonString).optString("data"), Unread.class);
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_UNREAD_NUM_SUCCESS, null, unread));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_UNREAD_NUM_FAILED, "请求失败,请稍后重试", null));
                    }
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_UNREAD_NUM_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_UNREAD_NUM_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * Fetches one page of the user's messages. It posts first-page or more-page events depending
     * on page.
     */
    @Override
    public void fetchMyMessage(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(page));
        this.httpClient.getRequest("apis/user/my_message", params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    try {
                        Message message = JsonUtil.jsonToObject(new JSONObject(jsonString).optString("data"), Message.class);
                        // Unlike inviteList, only page == 1 counts as a first page here. A page of 0 or
                        // below is reported as a "more" page.
                        if (page == 1) {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_MY_MESSAGE_SUCCESS, null, message));
                        } else {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_MY_MESSAGE_MORE_SUCCESS, null, message));
                        }
                    } catch (Exception e) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_MY_MESSAGE_FAILED, "请求失败,请稍后重试", null));
                    }
                } else if (page == 1) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_MY_MESSAGE_FAILED, resp.getErrorMessge(), null));
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_MY_MESSAGE_MORE_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_MY_MESSAGE_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * Fetches one message's detail. The result is a FETCH_MY_MESSAGE_DETAIL event carrying the
     * parsed MessageDetail.
     */
    @Override
    public void fetchMessageDetail(String id) {
        Map<String, String> params = new HashMap<>();
        // The id is appended to the path as given, so "42" requests apis/user/message_detail/42.
        // The id must therefore be a valid path segment.
        this.httpClient.getRequest("apis/user/message_detail/" + id, params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    try {
                        MessageDetail detail = JsonUtil.jsonToObject(new JSONObject(jsonString).optString("data"), MessageDetail.class);
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_MY_MESSAGE_DETAIL_SUCCESS, null, detail));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_MY_MESSAGE_DETAIL_FAILED, "请求失败,请稍后重试", null));
                    }
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_MY_MESSAGE_DETAIL_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.FETCH_MY_MESSAGE_DETAIL_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * Marks every message as read in one request with no parameters. Both outcomes carry the
     * server's message.
     */
    @Override
    public void markMessageRead() {
        Map<String, String> params = new HashMap<>();
        this.httpClient.getRequest("apis/user/read_all_message", params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.READ_ALL_MESSAGE_SUCCESS, resp.getErrorMessge(), null));
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.READ_ALL_MESSAGE_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.READ_ALL_MESSAGE_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * Deletes every message in one request with no parameters. It reports through
     * DELETE_ALL_MESSAGE events in the same way markMessageRead does.
     */
    @Override
    public void deleteAllMessage() {
        Map<String, String> params = new HashMap<>();
        this.httpClient.getRequest("apis/user/delete_all_message", params, new RequestCallback() {

            @Override
            public void onResponse(String jsonString) throws IOException {
                Response resp = JsonUtil.jsonToObject(jsonString, Response.class);
                if (resp.getErrorCode() == 0) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.DELETE_ALL_MESSAGE_SUCCESS, resp.getErrorMessge(), null));
                } else {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.DELETE_ALL_MESSAGE_FAILED, resp.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.DELETE_ALL_MESSAGE_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }
}
