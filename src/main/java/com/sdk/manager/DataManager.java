/*
 * Declares data and address operations on top of the BaseManager lifecycle. Every method returns
 * void, so a caller gets no result from the call itself. The log queries each take a page number.
 */
package com.sdk.manager;

import java.util.Map;

public interface DataManager extends BaseManager {

    public void getStartupImage();

    public void getCityList(String cityParent, int level);

    public void getVowLog(int page);

    public void getChargeLog(int page);

    public void getCoinDealLog(int page);

    public void getLuckyCoinDealLog(int page);

    public void getLuckyToCoin(int count);

    public void getAddressList();

    public void addAddress(Map<String, String> param, int type);

    public void setDefaultAddress(String addressId);

    public void deleteAddress(String addressId);
}
