/*
 * Plain record of one login, holding a row id, status, token, user id, nickname and phone;
 * GlobalDbHelper reads and writes it through its DAO.
 */
package org.lorvolix.global;

/**
 * 登录记录, 存在 global.db (LoginUserDao); status 为 1 表示当前登录中
 */
public class LoginUser {

    /**
     * GlobalDbHelper.login sets this to the row id of the same userId, or leaves it null, in which
     * case insertOrReplace adds a new row.
     */
    private Long id;

    //1 登录中, 0 已退出
    private int status;

    private String token;

    //User.uid
    private String userId;

    //昵称
    private String username;

    private String phone;

    /**
     * All-field constructor; the empty one below leaves status at 0, which counts as logged out.
     */
    public LoginUser(Long id, int status, String token, String userId, String username, String phone) {
        this.id = id;
        this.status = status;
        this.token = token;
        this.userId = userId;
        this.username = username;
        this.phone = phone;
    }

    public LoginUser() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
