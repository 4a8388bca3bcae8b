/*
 * Sends charge requests through the shared HttpClient and reports outcomes only as ChargeEvents
 * posted on the default EventBus, never as return values. Each request method builds a string map,
 * sends it to one server path, and its callback parses the reply twice: first as a Response to
 * read the error code, then as a JSONObject whose data field is mapped to a bean. A zero code with
 * a mappable body posts a SUCCESS event carrying the bean. A nonzero code, a transport failure or
 * an exception inside the try posts the matching FAILED event. Callers reach the class only
 * through the proxied singleton from getInstance.
 */
package com.sdk.manager.impl;

import android.content.Context;

import com.sdk.bean.ChargeType;
import com.sdk.bean.PayResultReturn;
import com.sdk.bean.WechatPay;
import com.sdk.bean.base.Response;
import com.sdk.bean.user.Pay;
import com.sdk.event.charge.ChargeEvent;
import com.sdk.http.HttpClient;
import com.sdk.http.RequestCallback;
import com.sdk.manager.ChargeManager;
import com.sdk.task.AsyncTaskProxyFactory;
import com.sdk.utils.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton whose init and destroy are empty, so the request methods do not depend on either being
 * called first.
 */
public class ChargeManagerImpl implements ChargeManager {

    /**
     * Named after the ChargeManager interface, so this class logs under that name.
     */
    private static final Logger logger = LoggerFactory.getLogger(ChargeManager.class);
    private Context context;
    /**
     * Taken from HttpClient.getInstance() when the object is built; all five request methods send
     * through it.
     */
    HttpClient httpClient = HttpClient.getInstance();
    /**
     * After the first getInstance call this holds the proxy returned by AsyncTaskProxyFactory, not
     * the raw object.
     */
    private static ChargeManager instance;

    /**
     * Private, so getInstance is the only way to create an object.
     */
    private ChargeManagerImpl() {

    }

    /**
     * Synchronized so that two threads making the first call at once still create and wrap one
     * object. Later calls return the stored proxy unchanged.
     */
    public static synchronized ChargeManager getInstance() {
        if (instance == null) {
            instance = new ChargeManagerImpl();
            // Overwrites the raw object with its proxy, so every caller, including the first,
            // receives the wrapped form.
            instance = AsyncTaskProxyFactory.getProxy(instance);
        }
        return instance;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void destroy() {

    }

    /**
     * Sends a GET to apis/data/recharge_list with no parameters. On success it posts
     * FETCH_CHARGE_TYPE_SUCCESS carrying a ChargeType bean.
     */
    @Override
    public void getChargeList() {
        logger.debug("WishManagerImpl::getWishItemList()");
        Map<String, String> param = new HashMap<String, String>();
        // An empty map is still passed, because getRequest takes the parameters as an argument.
        httpClient.getRequest("apis/data/recharge_list", param, new RequestCallback() {
            // Transport failures post FETCH_CHARGE_TYPE_FAILED with a fixed message and a null
            // payload; the cause is not forwarded.
            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_CHARGE_TYPE_FAILED, "请求失败,请稍后重试", null));
            }

            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                // This parse sits outside the try block, so an exception from it leaves onResponse
                // instead of posting a FAILED event.
                Response response = JsonUtil.jsonToObject(data, Response.class);
                // Zero is the only code treated as success; any other code posts FAILED carrying
                // the server's own error message.
                if (response.getErrorCode() == 0) {
                    JSONObject rootJsonAll;
                    try {
                        ChargeType bean = null;
                        rootJsonAll = new JSONObject(data);
                        // optString returns a string even when the data key is absent, so a
                        // missing field reaches jsonToObject rather than failing at this lookup.
                        bean = JsonUtil.jsonToObject(rootJsonAll.optString("data"), ChargeType.class);
                        EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_CHARGE_TYPE_SUCCESS, null, bean));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_CHARGE_TYPE_FAILED, "请求失败,请稍后重试", null));
                    }
                } else {
                    EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_CHARGE_TYPE_FAILED, response.getErrorMessge(), null));
                }
            }

        });
    }

    /**
     * POSTs to apis/recharge/alipay_purchase with the single form field recharge_type set to type;
     * for example, type "2" sends {recharge_type=2}. On success it posts
     * FETCH_ALIPAY_PURCHASE_SUCCESS carrying a Pay bean.
     */
    @Override
    public void aliPayCharge(String type) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("recharge_type", type);
        httpClient.postRequest("apis/recharge/alipay_purchase", param, new RequestCallback() {
            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_ALIPAY_PURCHASE_FAILED, "请求失败,请稍后重试", null));
            }

            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                Response response = JsonUtil.jsonToObject(data, Response.class);
                if (response.getErrorCode() == 0) {
                    JSONObject rootJsonAll;
                    try {
                        Pay url = null;
                        rootJsonAll = new JSONObject(data);
                        // The reply's data object is mapped to Pay, and that bean becomes the
                        // success payload.
                        url = JsonUtil.jsonToObject(rootJsonAll.optString("data"), Pay.class);
                        EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_ALIPAY_PURCHASE_SUCCESS, null, url));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_ALIPAY_PURCHASE_FAILED, "请求失败,请稍后重试", null));
                    }
                } else {
                    EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_ALIPAY_PURCHASE_FAILED, response.getErrorMessge(), null));
                }
            }

        });
    }

    /**
     * Same flow as aliPayCharge, but it posts to apis/recharge/wechat_purchase and delivers a
     * WechatPay bean under the FETCH_WECHAT_PURCHASE event types.
     */
    @Override
    public void wechatPayCharge(String type) {
        logger.debug("chargeManager::wechatPayCharge()");
        Map<String, String> param = new HashMap<String, String>();
        param.put("recharge_type", type);
        httpClient.postRequest("apis/recharge/wechat_purchase", param, new RequestCallback() {
            @Override
            public void onFailure(Throwable cause) {

                EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_WECHAT_PURCHASE_FAILED, "请求失败,请稍后重试", null));
            }

            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                Response response = JsonUtil.jsonToObject(data, Response.class);
                if (response.getErrorCode() == 0) {
                    JSONObject rootJsonAll;
                    try {
                        WechatPay bean = null;
                        rootJsonAll = new JSONObject(data);
                        bean = JsonUtil.jsonToObject(rootJsonAll.optString("data"), WechatPay.class);
                        EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_WECHAT_PURCHASE_SUCCESS, null, bean));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_WECHAT_PURCHASE_FAILED, "请求失败,请稍后重试", null));
                    }
                } else {
                    EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_WECHAT_PURCHASE_FAILED, response.getErrorMessge(), null));
                }
            }

        });
    }

    /**
     * Packs the three result strings into one JSON object and sends its text as the single form
     * field notify_info to apis/recharge/alipay_return. On success it posts
     * FETCH_ALIPAY_RETURN_SUCCESS with a PayResultReturn bean.
     */
    @Override
    public void aliPayReturn(String resultStatus, String result, String memo) {
        logger.debug("chargeManager::wechatPayCharge()");
        // In org.json, putting a null value removes the key. So a null argument is left out of
        // notify_info instead of being sent as a null entry.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("resultStatus", resultStatus);
            paramJson.put("result", result);
            paramJson.put("memo", memo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> param = new HashMap<String, String>();
        // The server receives one string field, not three. For example, the inputs "a", "b" and
        // "c" arrive as a JSON text holding resultStatus a, result b and memo c.
        param.put("notify_info", paramJson.toString());
        httpClient.postRequest("apis/recharge/alipay_return", param, new RequestCallback() {
            // Both return callbacks use a different fixed failure message from the purchase
            // callbacks.
            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_ALIPAY_RETURN_FAILED, "支付失败", null));
            }

            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("chargeManager::onResponse={}", data);
                Response response = JsonUtil.jsonToObject(data, Response.class);
                if (response.getErrorCode() == 0) {
                    JSONObject rootJsonAll;
                    try {
                        PayResultReturn bean = null;
                        rootJsonAll = new JSONObject(data);
                        bean = JsonUtil.jsonToObject(rootJsonAll.optString("data"), PayResultReturn.class);
                        EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_ALIPAY_RETURN_SUCCESS, null, bean));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_ALIPAY_RETURN_FAILED, "支付失败", null));
                    }
                } else {
                    EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_ALIPAY_RETURN_FAILED, response.getErrorMessge(), null));
                }
            }

        });
    }

    /**
     * POSTs the order number as order_no to apis/recharge/wxpay_return. It reports through the
     * FETCH_WECHATPAY_RETURN event types with a PayResultReturn bean, the same bean type as
     * aliPayReturn.
     */
    @Override
    public void wechatPayReturn(String orderNo) {
        logger.debug("chargeManager::wechatPayCharge()");
        Map<String, String> param = new HashMap<String, String>();
        param.put("order_no", orderNo);
        httpClient.postRequest("apis/recharge/wxpay_return", param, new RequestCallback() {
            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_WECHATPAY_RETURN_FAILED, "支付失败", null));
            }

            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                // As in every callback here, this Response parse sits outside the try, so only the
                // data-mapping step is guarded.
                Response response = JsonUtil.jsonToObject(data, Response.class);
                if (response.getErrorCode() == 0) {
                    JSONObject rootJsonAll;
                    try {
                        PayResultReturn bean = null;
                        rootJsonAll = new JSONObject(data);
                        bean = JsonUtil.jsonToObject(rootJsonAll.optString("data"), PayResultReturn.class);
                        EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_WECHATPAY_RETURN_SUCCESS, null, bean));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_WECHATPAY_RETURN_FAILED, "支付失败", null));
                    }
                } else {
                    // A nonzero code forwards the server's message, so the text the UI receives
                    // depends on the server.
                    EventBus.getDefault().post(new ChargeEvent(ChargeEvent.EventType.FETCH_WECHATPAY_RETURN_FAILED, response.getErrorMessge(), null));
                }
            }

        });
    }
}
