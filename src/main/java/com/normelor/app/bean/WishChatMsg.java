package com.normelor.app.bean;

/**
 * One line of the wish room chat: sender name, text and the prop icon url.
 */
public class WishChatMsg {
    private String name;
    private String msg;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
