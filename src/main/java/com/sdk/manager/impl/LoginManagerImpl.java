package com.sdk.manager.impl;

import android.content.Context;

import com.sdk.bean.base.Response;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.RegisterEvent;
import com.sdk.event.user.SecurityEvent;
import com.sdk.helper.GlobalDbHelper;
import com.sdk.helper.UserDbHelper;
import com.sdk.http.HttpClient;
import com.sdk.http.RequestCallback;
import com.sdk.manager.LoginManager;
import com.sdk.manager.UserManager;
import com.sdk.task.AsyncTaskProxyFactory;
import com.sdk.utils.Constants;
import com.sdk.utils.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.lorvolix.global.LoginUser;
import org.lorvolix.user.User;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginManagerImpl implements LoginManager {

    private static final Logger logger = LoggerFactory.getLogger(LoginManagerImpl.class);
    /**
     * Stored by init and read by doLogin to open the per-user database, so init has to run before
     * any login path reaches doLogin.
     */
    private Context context;

    /**
     * Holds the object returned by AsyncTaskProxyFactory.getProxy, not the bare LoginManagerImpl,
     * so every caller of getInstance shares that one wrapper.
     */
    private static LoginManager instance;

    /**
     * Set by doLogin from the user database, replaced by setCurrentUser and cleared by logout;
     * getCurrentUser returns it, and logout reads its uid and token.
     */
    private User currentUser;

    private UserManager userManager;

    /**
     * One shared HttpClient; each network method here posts through it and gets its result back
     * only through a RequestCallback.
     */
    HttpClient httpClient = HttpClient.getInstance();

    private LoginManagerImpl() {
        // The bare object is what registers with the default EventBus, because the constructor
        // runs before getInstance wraps it, so onDataSynEvent is delivered to this instance
        // directly.
        EventBus.getDefault().register(this);
    }

    /**
     * Lazy creation under the class lock, so two threads calling at once cannot both build and
     * register an instance; only the first call creates and wraps it.
     */
    public synchronized static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManagerImpl();
            // The field is overwritten with the wrapper so later calls return the same proxied
            // object rather than the bare one.
            instance = AsyncTaskProxyFactory.getProxy(instance);
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        userManager = UserManagerImpl.getInstance();
        // Restores a saved session: if the global database still holds a login user, doLogin
        // reopens that user's database without any network request.
        LoginUser loginUser = GlobalDbHelper.getInstance().getLoginUser();
        if(loginUser != null) {
            // The null User means nothing is saved, so currentUser comes only from the row already
            // stored in the user database for that id.
            doLogin(loginUser, null);
        } else {
            logger.debug("No user login, use the last login user to init db");
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void register(String username, String password, String code, String reg_address) {

        logger.debug("LoginManager::login(), username={}, password=********", username);

        // The device type is always sent as "android"; code is the verification code the user
        // received, and reg_address is passed through unchanged.
        Map<String, String> param = new HashMap<>();
        param.put("account", username);
        param.put("password", password);
        param.put("code", code);
        param.put("device_type", "android");
        param.put("reg_address", reg_address);

        // The outcome is not returned to the caller; it arrives later as a RegisterEvent, success
        // with no message or failure with a message.
        httpClient.postRequest("apis/user/register", param, new RequestCallback() {
            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
               Response response = JsonUtil.jsonToObject(data, Response.class);

                // Error code 0 is success; for any other code the server's own error message is
                // forwarded, so the UI shows what the server said.
                if(response.getErrorCode()==0){
                    //注册成功
                    logger.debug("LoginManager::onResponse={}", data);
                    EventBus.getDefault().post(new RegisterEvent(RegisterEvent.EventType.REGISTER_SUCCESS, null, null));
                }else{
                    //注册失败
                    EventBus.getDefault().post(new RegisterEvent(RegisterEvent.EventType.REGISTER_FAILED, null, response.getErrorMessge()));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                // A transport failure, as opposed to a server error code, always yields the fixed
                // retry message, since there is no server text to show.
                EventBus.getDefault().post(new RegisterEvent(RegisterEvent.EventType.REGISTER_FAILED, null, "请求失败,请稍后重试"));
            }
        });
    }

    @Override
    public void login(final String username, String password) {
        logger.debug("LoginManager::login(), username={}, password=********", username);

        Map<String, String> param = new HashMap<>();
        param.put("account", username);
        param.put("password", password);

        // Same request shape as register, but a success also persists the session through doLogin
        // before the LOGIN_SUCCESS event is posted.
        httpClient.postRequest("apis/user/login", param, new RequestCallback() {
            @Override
            public void onResponse(String data) throws IOException {
                // the response carries the user's token, so its body is not logged
                logger.debug("LoginManager::onResponse");
                Response response = JsonUtil.jsonToObject(data, Response.class);

                if(response.getErrorCode()==0){ //返回0是成功
                    try {
                        //data可能是null
                        User user = JsonUtil.jsonToObject(new JSONObject(data).optString("data"), User.class);
                        if (user == null) {
                            EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_FAILED, null, "请求失败,请稍后重试"));
                            return;
                        }
                        // Status 1 marks the record as logged in; the phone is set to the account
                        // the user typed, not to a value from the server.
                        LoginUser loginUser = new LoginUser();
                        loginUser.setStatus(1);
                        loginUser.setToken(user.getToken());
                        loginUser.setUserId(user.getUid());
                        loginUser.setUsername(user.getNickname());
                        loginUser.setPhone(username);
                        // doLogin runs before the success event, so a subscriber that calls
                        // getCurrentUser on LOGIN_SUCCESS already sees the new user.
                        doLogin(loginUser, user);
                        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_SUCCESS, loginUser, ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_FAILED, null, "请求失败,请稍后重试"));
                    }

                }else{
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_FAILED, null, response.getErrorMessge()));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                logger.debug("LoginManager::onResponse=error");
                EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_FAILED, null, "请求失败,请稍后重试"));
            }
        });
    }

    @Override
    public void logout() {
        logger.debug("LoginManager::logout()");
        // The stored session is cleared locally first, so the user is logged out on this device
        // whatever the server later answers.
        GlobalDbHelper.getInstance().logout();
        Map<String, String> param = new HashMap<>();
        // The server call is made only when a user is loaded; uid and token go in the third
        // argument of postRequestHeader, with null in the second.
        if (currentUser != null) {
            param.put("Loginuid", currentUser.getUid());
            param.put("Token", currentUser.getToken());
            // Both callbacks are empty: the logout result is never reported, and the LOGOUT event
            // below does not wait for it.
            httpClient.postRequestHeader("apis/user/logout", null, param, new RequestCallback() {
                @Override
                public void onResponse(String data) throws IOException {
                }

                @Override
                public void onFailure(Throwable cause) {
                }
            });
        }
        // Cleared after the request is built, because the request reads uid and token from
        // currentUser.
        currentUser = null;
        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGOUT, null, null));
    }

    @Override
    public void loginTencent(String type, String openid, String access_token, String address) {
        Map<String, String> param = new HashMap<>();
        param.put("openid", openid);
        param.put("access_token", access_token);
        param.put("reg_address", address);

        // The type string picks the endpoint, for example "qq" posts to apis/user/qq_login and
        // "wechat" to apis/user/wx_login; openid and access_token are the third-party credentials.
        String url="";
        switch (type) {
            case "qq":
                url = "apis/user/qq_login"; //0成功 1失败
                break;
            case "wechat":
                url = "apis/user/wx_login"; //0成功 1失败
                break;
        }


        // Same flow as login: parse the "data" member as a User, persist it through doLogin, then
        // post the result.
        httpClient.postRequest(url, param, new RequestCallback() {
            @Override
            public void onResponse(String data) throws IOException {
                // the response carries the user's token, so its body is not logged
                logger.debug("LoginManager::onResponse");
                Response response = JsonUtil.jsonToObject(data, Response.class);

                if(response.getErrorCode()==0){ //返回0是成功
                    try {
                        //data可能是null
                        User user = JsonUtil.jsonToObject(new JSONObject(data).optString("data"), User.class);
                        if (user == null) {
                            EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_FAILED, null, "请求失败,请稍后重试"));
                            return;
                        }
                        LoginUser loginUser = new LoginUser();
                        loginUser.setStatus(1);
                        loginUser.setToken(user.getToken());
                        loginUser.setUserId(user.getUid());
                        loginUser.setUsername(user.getNickname());
                        // Unlike login, the phone here comes from the server's user record, since
                        // no account was typed.
                        loginUser.setPhone(user.getPhone());
                        doLogin(loginUser, user);
                        // This success event carries no LoginUser, so subscribers have to read the
                        // logged-in user through getCurrentUser.
                        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_SUCCESS, null, ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_FAILED, null, "请求失败,请稍后重试"));
                    }

                }else{
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_FAILED, null, response.getErrorMessge()));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                logger.debug("LoginManager::onResponse=error");
                EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.LOGIN_FAILED, null, "请求失败,请稍后重试"));
            }
        });
    }

    @Override
    public void bindTencent(String type, String openid, String access_token) {

        Map<String, String> param = new HashMap<>();
        param.put("openid", openid);
        param.put("access_token", access_token);

        // "qq" maps to apis/user/bind_qq and "wechat" to apis/user/bind_wx; only openid and
        // access_token are sent.
        String url="";
        switch (type) { //0成功 1失败
            case "qq":
                url = "apis/user/bind_qq";
                break;
            case "wechat":
                url = "apis/user/bind_wx";
                break;
        }


        httpClient.postRequest(url, param, new RequestCallback() {
            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                Response response = JsonUtil.jsonToObject(data, Response.class);

                if(response.getErrorCode()==0){ //返回0是成功
                    // The captured type is checked again to choose between the QQ and WX success
                    // events.
                    switch (type) { //0成功 1失败
                        case "qq":
                            EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.BIND_QQ_SUCCES, null, ""));
                            break;
                        case "wechat":
                            EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.BIND_WX_SUCCES, null, ""));
                            break;
                    }
                }else{
                    // Any type other than "qq" is reported with the WX failure event, whatever its
                    // actual value.
                    EventBus.getDefault().post(new LoginEvent("qq".equals(type) ? LoginEvent.EventType.BIND_QQ_FAILED : LoginEvent.EventType.BIND_WX_FAILED, null, response.getErrorMessge()));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new LoginEvent("qq".equals(type) ? LoginEvent.EventType.BIND_QQ_FAILED : LoginEvent.EventType.BIND_WX_FAILED, null, "请求失败,请稍后重试"));
            }
        });
    }

    @Override
    public void unbindTencent(String type) {
        // The map stays empty: the unbind request carries no parameters, only the endpoint chosen
        // from the type.
        Map<String, String> param = new HashMap<>();

        String url="";
        switch (type) { //0成功 1失败
            case "qq":
                url = "apis/user/unbind_qq";
                break;
            case "wechat":
                url = "apis/user/unbind_wx";
                break;
        }


        httpClient.postRequest(url, param, new RequestCallback() {
            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                Response response = JsonUtil.jsonToObject(data, Response.class);

                // Success events mirror bindTencent: "qq" gets UNBIND_QQ_SUCCES and "wechat" gets
                // UNBIND_WX_SUCCES.
                if(response.getErrorCode()==0){ //返回0是成功
                    switch (type) { //0成功 1失败
                        case "qq":
                            EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.UNBIND_QQ_SUCCES, null, ""));
                            break;
                        case "wechat":
                            EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.UNBIND_WX_SUCCES, null, ""));
                            break;
                    }

                }else{
                    // As in bindTencent, every type other than "qq" falls back to the WX failure
                    // event.
                    EventBus.getDefault().post(new LoginEvent("qq".equals(type) ? LoginEvent.EventType.UNBIND_QQ_FAILED : LoginEvent.EventType.UNBIND_WX_FAILED, null, response.getErrorMessge()));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                logger.debug("LoginManager::onResponse=error");
                EventBus.getDefault().post(new LoginEvent("qq".equals(type) ? LoginEvent.EventType.UNBIND_QQ_FAILED : LoginEvent.EventType.UNBIND_WX_FAILED, null, "请求失败,请稍后重试"));
            }
        });
    }
    /**
     * 处理异步数据同步事件消息
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(LoginEvent event) {
        switch (event.getEvent()){
            case LOGIN_SUCCESS:
                break;
        }
    }

    @Override
    public void checkUserPhone(String mobile) {
        logger.debug("LoginManager::checkUserPhone(), mobile={}", mobile);

        Map<String, String> param = new HashMap<>();
        param.put("account", mobile);

        // The reply is reported only as an existence check on the account; no user data is read
        // from it.
        httpClient.postRequest("apis/user/register_check_phone", param, new RequestCallback() {
            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                Response response = JsonUtil.jsonToObject(data, Response.class);

                if(response.getErrorCode()==0){ //返回0号码不存在 1存在
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.CHECK_NO_SUCH_USER, null, ""));
                }else {
                    // Every non-zero code counts as "user exists"; the server's message is not
                    // forwarded.
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.CHECK_USER_EXIST, null, ""));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                logger.debug("LoginManager::onResponse=error");
                // A transport failure gets its own event, so the caller can tell "unknown" apart
                // from a definite yes or no.
                EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.CHECK_FAILED_UNKNOWN_REASON, null, "请求失败,请稍后重试"));
            }
        });
    }

    @Override
    public void getVerificationCode(String mobile, int verify_type, int smsType) {
        logger.debug("LoginManager::getVerificationCode(), mobile={}", mobile);

        Map<String, String> param = new HashMap<>();
        param.put("account", mobile);
        String url = "";
        // verify_type chooses the endpoint: 1 register, 2 forgotten password, 3 bind phone.
        // smsType 2 switches to the voice variant by adding "/1"; any other smsType sends a text
        // message.
        switch (verify_type) {
            case Constants.VERIFY_TYPE.REGISTER: //注册验证
                url = "apis/user/register_sms";
                if (smsType == Constants.SMS_TYPE.VOICE) {
                    url = "apis/user/register_sms/1";//语音验证码
                }
                break;
            case Constants.VERIFY_TYPE.FORGET_PASS: //忘记密码
                url = "apis/user/forget_pass_sms";
                if (smsType == Constants.SMS_TYPE.VOICE) {
                    url = "apis/user/forget_pass_sms/1";//语音验证码
                }
                break;
            case Constants.VERIFY_TYPE.BIND_PHONE: //绑定手机号
                url = "apis/user/bind_phone_sms";
                // Only the bind-phone request also sends the number as phone_num, next to account,
                // which every branch sends.
                param.put("phone_num", mobile);
                if (smsType == Constants.SMS_TYPE.VOICE) {
                    url = "apis/user/bind_phone_sms/1";//语音验证码
                }
                break;
        }

        httpClient.postRequest(url, param, new RequestCallback() {
            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                Response response = JsonUtil.jsonToObject(data, Response.class);

                // Results go out as SecurityEvent rather than LoginEvent; both failure kinds use
                // SEND_VERIFY_CODE_FAILED and differ only in their message.
                if(response.getErrorCode()==0){ //返回0是成功,其他是失败
                    EventBus.getDefault().post(new SecurityEvent(SecurityEvent.EventType.SEND_VERIFY_CODE_SUCCESS, ""));
                }else {
                    EventBus.getDefault().post(new SecurityEvent(SecurityEvent.EventType.SEND_VERIFY_CODE_FAILED, response.getErrorMessge()));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new SecurityEvent(SecurityEvent.EventType.SEND_VERIFY_CODE_FAILED, "请求失败,请稍后重试"));
            }
        });
    }

    @Override
    public void doLogin(LoginUser loginUser, User user) {
        // The order matters: the session is recorded globally, then the per-user database is
        // opened for that id, then the user is saved, and only then read back; reading before init
        // or save would miss the user.
        GlobalDbHelper.getInstance().login(loginUser);

        //初始化用户数据库
        UserDbHelper.getInstance().init(context, loginUser.getUserId());

        //第三方登录使用
        if (user != null) {
            // Only logins that brought a User from the server save it; restoring a session in init
            // passes null and relies on the stored row.
            UserDbHelper.getInstance().saveUser(user);
        }

        //登陆之后开始获取用户的信息，生成用户的对象
        currentUser = UserDbHelper.getInstance().getUserById(loginUser.getUserId());
    }

    @Override
    public User getCurrentUser() {
        // Null before any login, after logout, or when the database has no row for the logged-in
        // id.
        return currentUser;
    }

    @Override
    public void setCurrentUser(User user) {
        // Only the in-memory reference changes; nothing is written to either database.
        currentUser = user;
    }

    @Override
    public void checkRegisterSms(String account, String code) {

        logger.debug("UserManager::changePassword()");

        Map<String, String> param = new HashMap<>();
        param.put("account", account);
        param.put("code", code);


        // Checks an SMS code against an account; the success event also carries the server's
        // message, not an empty string.
        httpClient.postRequest("apis/user/check_code", param, new RequestCallback() {
            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                Response response = JsonUtil.jsonToObject(data, Response.class);

                if (response.getErrorCode() == 0) { //返回0是成功
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.CHECK_REGISTER_SMS_SUCCES, null, response.getErrorMessge()));
                } else {
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.CHECK_REGISTER_SMS_FAILED, null, response.getErrorMessge()));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                logger.debug("LoginManager::onResponse=error");
                EventBus.getDefault().post(new LoginEvent(LoginEvent.EventType.CHECK_REGISTER_SMS_FAILED, null, "请求失败,请稍后重试"));
            }
        });
    }
}
