package com.sdk.manager;

import java.util.Map;

/**
 * Every call is void, so results must reach the caller outside the call itself, as
 * ChargeManagerImpl does with events.
 */
public interface DataManager extends BaseManager {

    public void getStartupImage();

    public void getCityList(String cityParent, int loadMore);

    public void getVowLog(int loadMore);

    public void getChargeLog(int loadMore);

    public void getCoinDealLog(int loadMore);

    public void getLuckyCoinDealLog(int loadMore);

    public void getLuckyToCoin(int loadMore);

    public void getAddressList();

    public void addAddress(Map<String, String> param, int totalSize);

    public void setDefaultAddress(String addressId);

    public void deleteAddress(String addressId);
}
