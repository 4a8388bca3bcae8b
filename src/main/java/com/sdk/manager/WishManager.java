/*
 * Declares void wish-related calls on top of the BaseManager lifecycle. Vow takes a HashMap of
 * string parameters and getVowNotice takes a Notice.
 */
package com.sdk.manager;

import com.sdk.bean.Notice;

import java.util.HashMap;

public interface WishManager extends BaseManager{
    void getPropList();
    void getWishItemList();
    void getBanner();
    void Vow(HashMap<String,String> vowParams);
    void getVowLog(int type, int page,String vowId);
    void getVowDetailNew(String vowId);
    void getVowNotice(Notice notice);

}
