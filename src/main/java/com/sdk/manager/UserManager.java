/*
 * Declares profile, password, file and message operations on top of the BaseManager lifecycle, all
 * returning void. updateUserInfo and editUserInfo both take a whole User. uploadAvatar takes a
 * local File, and downloadFile takes a request URL and a target path.
 */
package com.sdk.manager;

import java.io.File;

import org.lorvolix.user.User;

public interface UserManager extends BaseManager {

    void getUserInfo();

    void changePassword(String oldPwd, String newPwd);

    void resetPassword(String mobile, String smsCode, String newPassword);

    void checkForgetPasswordSms(String phone, String verificationCode);

    void uploadAvatar(File imgFile);

    void updateUserInfo(User user);

    void downloadFile(String reqUrl, String path);

    void bindPhone(String vid, String smsCode);

    void inviteList(int page);

    void fetchMyMessage(int page);

    void fetchMessageDetail(String id);

    void deleteAllMessage();

    void markMessageRead();

    void unreadMsgNum();

    void editUserInfo(User user);
}
