/*
 * Declares account and session operations on top of the BaseManager lifecycle. Every method
 * returns void except getCurrentUser. getCurrentUser and setCurrentUser form a get/set pair for a
 * User. doLogin takes both a LoginUser and a User, and the Tencent calls take an app id, open code
 * and access token.
 */
package com.sdk.manager;

import org.lorvolix.global.LoginUser;
import org.lorvolix.user.User;

public interface LoginManager extends BaseManager {
    void login(String phone, String password);

    void checkUserPhone(String phoneNum);

    void getVerificationCode(String vid, int businessType, int flag);

    void checkRegisterSms(String phone, String verificationCode);

    void register(String phone, String password, String verificationCode, String referrer);

    void logout();

    void doLogin(LoginUser loginUser, User user);

    void bindTencent(String appId, String openCode, String accessToken);

    void loginTencent(String appId, String openCode, String accessToken, String nick);
    void unbindTencent(String type);
    User getCurrentUser();
    void setCurrentUser(User user);
}
