/*
 * Holds the count of unread messages as a single int, which is zero until set.
 */
package com.sdk.bean.user;

import java.io.Serializable;

/**
 * @usage 未读信息条数
 */
public class Unread implements Serializable {
    private int unread_num ;//未读信息条数

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }
}
