/*
 * Declares the charge operations on top of the BaseManager lifecycle. Every method returns void,
 * and ChargeManagerImpl reports each outcome as an EventBus event instead.
 */
package com.sdk.manager;

public interface ChargeManager extends BaseManager {

    void getChargeList();

    void aliPayCharge(String type);

    void wechatPayCharge(String type);

    void aliPayReturn(String resultStatus, String result, String memo);

    void wechatPayReturn(String orderNo);
}
