/*
 * Holds one user's profile, coin balances kept as strings, session token, account identifiers and
 * three binding flags as a plain serializable value object. Fields are filled either all at once
 * by the full constructor or one at a time through setters on an empty instance, and are read back
 * unchanged by getters. Nothing is checked, converted or derived in this class. DaoSession
 * registers it as an entity with UserDao, so instances also live in that session's identity scope.
 */
package org.lorvolix.user;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams written earlier readable after compatible edits to
     * this class, because otherwise Java derives one from the class shape.
     */
    private static final long serialVersionUID = 8482337525273107153L;

    /**
     * A primitive long, so an instance made with the empty constructor has id 0 rather than null.
     */
    private long id;

    //昵称
    private String nickname;

    //头像
    private String avatar;

    //手机号
    private String phone;

    private String push_id;

    //性别
    private String gender;

    //生日
    private String birthday;

    //美币
    private String vom_coin;

    private String lucky_coin;


    /**
     * Not marked transient, so the token is written out together with the other fields whenever a
     * User is serialized.
     */
    private String token;

    //环信账号
    private String hx_account;

    //是否绑定手机号
    private int bind_phone;

    //是否绑定微信号
    private int bind_wx;

    //是否绑定qq号
    private int bind_qq;


    //我们自己的uid，唯一值
    private String uid;

    /**
     * Assigns every argument to its field as given, with no null or range checks, so callers must
     * pass the arguments in this exact order.
     */
    public User(long id, String nickname, String avatar, String phone, String push_id, String gender, String birthday,
            String vom_coin, String lucky_coin, String token, String hx_account, int bind_phone, int bind_wx, int bind_qq,
            String uid) {
        this.id = id;
        this.nickname = nickname;
        this.avatar = avatar;
        this.phone = phone;
        this.push_id = push_id;
        this.gender = gender;
        this.birthday = birthday;
        this.vom_coin = vom_coin;
        this.lucky_coin = lucky_coin;
        this.token = token;
        this.hx_account = hx_account;
        this.bind_phone = bind_phone;
        this.bind_wx = bind_wx;
        this.bind_qq = bind_qq;
        this.uid = uid;
    }

    /**
     * Leaves every field at its default value, with id and the three binding flags at 0 and every
     * string null, until the setters fill it.
     */
    public User() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPush_id() {
        return this.push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getVom_coin() {
        return this.vom_coin;
    }

    public void setVom_coin(String vom_coin) {
        this.vom_coin = vom_coin;
    }

    public String getLucky_coin() {
        return this.lucky_coin;
    }

    public void setLucky_coin(String lucky_coin) {
        this.lucky_coin = lucky_coin;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHx_account() {
        return this.hx_account;
    }

    public void setHx_account(String hx_account) {
        this.hx_account = hx_account;
    }

    /**
     * Returns the raw int, and no mapping of values to bound or unbound is made in this class.
     */
    public int getBind_phone() {
        return this.bind_phone;
    }

    public void setBind_phone(int bind_phone) {
        this.bind_phone = bind_phone;
    }

    public int getBind_wx() {
        return this.bind_wx;
    }

    public void setBind_wx(int bind_wx) {
        this.bind_wx = bind_wx;
    }

    public int getBind_qq() {
        return this.bind_qq;
    }

    public void setBind_qq(int bind_qq) {
        this.bind_qq = bind_qq;
    }

    public String getUid() {
        return this.uid;
    }

    /**
     * Replaces the uid without checking whether another user already holds the same value.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }


}
