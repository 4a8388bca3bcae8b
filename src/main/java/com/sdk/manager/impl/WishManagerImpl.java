/*
 * Sends the SDK's wish-related HTTP requests and reports each outcome by posting an event on the
 * default EventBus, not by returning a value. Each request method builds a string parameter map
 * and passes it, with a relative path, to the shared HttpClient along with a callback. The
 * callback maps the reply onto a Response, checks that its error code is 0, then reads the "data"
 * field as JSON and maps it onto a bean. A success event carries that bean; a nonzero code, a
 * parse exception or a transport failure posts the matching failure event with a message. The
 * single instance is created lazily and handed out as the wrapper returned by
 * AsyncTaskProxyFactory.
 */
package com.sdk.manager.impl;

import android.content.Context;

import com.sdk.bean.Banner;
import com.sdk.bean.Notice;
import com.sdk.bean.Vow;
import com.sdk.bean.VowLogDetail;
import com.sdk.bean.WishDetail;
import com.sdk.bean.WishProp;
import com.sdk.bean.WishResult;
import com.sdk.bean.base.Response;
import com.sdk.event.wish.BannerEvent;
import com.sdk.event.wish.VowEvent;
import com.sdk.event.wish.WishDetailEvent;
import com.sdk.event.wish.WishListEvent;
import com.sdk.http.HttpClient;
import com.sdk.http.RequestCallback;
import com.sdk.manager.LoginManager;
import com.sdk.manager.WishManager;
import com.sdk.task.AsyncTaskProxyFactory;
import com.sdk.utils.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no state between requests: each method's parameters and callback are local to that call,
 * so subscribers tell results apart only by the event class and event type they receive.
 */
public class WishManagerImpl implements WishManager {

    /**
     * The logger is keyed to the WishManager interface rather than this class, so its output is
     * filed under the interface's name.
     */
    private static final Logger logger = LoggerFactory
            .getLogger(WishManager.class);

    /**
     * Shared client obtained in the constructor; every request method sends through it with a
     * relative API path, a parameter map and a RequestCallback.
     */
    HttpClient httpClient;
    LoginManager loginManager;
    private Context context;

    /**
     * Private, so getInstance is the only way to get an object, and it also applies the proxy
     * wrapping.
     */
    private WishManagerImpl() {
        httpClient = HttpClient.getInstance();
        loginManager = LoginManagerImpl.getInstance();
    }

    /**
     * After the first getInstance call this holds the proxied object, not the plain
     * WishManagerImpl.
     */
    private static WishManager instance;

    /**
     * synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    public static synchronized WishManager getInstance() {
        if (instance == null) {
            instance = new WishManagerImpl();
            // The field is overwritten with whatever getProxy returns, so every caller, including
            // the first, receives that wrapper rather than the object built on the line above.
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

    @Override
    public void getWishItemList() {
        // Callers get the list only by subscribing to WishListEvent: success carries the parsed
        // Vow, and every failure path posts FETCH_LIST_FAILED with a message.
        logger.debug("WishManagerImpl::getWishItemList()");
        Map<String, String> param = new HashMap<String, String>();
        // This code adds the platform key only to the list, notice and banner requests; the prop,
        // detail and log requests send without it, and the vow request sends only what the caller
        // put in its map.
        param.put("device_type", "android");
        // Sent with postRequest, as the vow submission is; the other lookups here use getRequest.
        httpClient.postRequest("apis/vom/vom_item_list", param,
                new RequestCallback() {
                    @Override
                    public void onResponse(String data) throws IOException {
                        logger.debug("LoginManager::onResponse={}", data);
                        // The whole reply is first mapped onto Response just to read the error
                        // code and message; the payload is parsed again from the raw string inside
                        // the try.
                        Response response = JsonUtil.jsonToObject(data,
                                Response.class);
                        // Error code 0 is the only success value; any other code posts the failure
                        // event carrying the server's text from getErrorMessge.
                        if (response.getErrorCode() == 0) {
                            try {
                                // JSON parsing of the raw text sits inside the try, so malformed
                                // JSON or a failed bean mapping lands in the catch and becomes
                                // FETCH_LIST_FAILED with the fixed retry message.
                                JSONObject object = new JSONObject(data);
                                // optString yields an empty string when "data" is absent, so that
                                // case reaches jsonToObject instead of failing here; if the
                                // mapping gives null, the toString call in the log line throws and
                                // the catch posts the failure event.
                                Vow vom = JsonUtil.jsonToObject(
                                        object.optString("data"), Vow.class);
                                logger.debug("LoginManager::onResponse=vom={}",
                                        vom.toString());
                                // Success puts the Vow in the second slot and null as the message;
                                // the failure branches swap this, passing null data and a message
                                // third.
                                EventBus.getDefault().post(
                                        new WishListEvent(
                                                WishListEvent.EventType.FETCH_LIST_SUCCESS,
                                                vom, null));
                            } catch (Exception e) {
                                // 请求失败
                                EventBus.getDefault().post(
                                        new WishListEvent(
                                                WishListEvent.EventType.FETCH_LIST_FAILED,
                                                null, "请求失败,请稍后重试."));
                            }
                        } else {
                            // 请求失败
                            EventBus.getDefault().post(
                                    new WishListEvent(
                                            WishListEvent.EventType.FETCH_LIST_FAILED, null,
                                            response.getErrorMessge()));
                        }
                    }

                    // Runs when the request produced no usable reply; it posts the same failure
                    // type as a parse error, with the fixed retry message.
                    @Override
                    public void onFailure(Throwable cause) {
                        EventBus.getDefault().post(
                                new WishListEvent(WishListEvent.EventType.FETCH_LIST_FAILED,
                                        null, "请求失败,请稍后重试"));
                    }
                });
    }

    /**
     * Only the Notice's hash is used; a null Notice sends an empty hash instead, so the "hash" key
     * is present in every request.
     */
    @Override
    public void getVowNotice(Notice hash) {
        logger.debug("WishManagerImpl::getBanner()");
        Map<String, String> param = new HashMap<String, String>();
        // This check keeps getHash from being called on null.
        if (hash == null) {
            param.put("hash", "");
        } else {
            param.put("hash", hash.getHash());
        }

        param.put("device_type", "android");
        // Results go out as WishListEvent with FETCH_NOTICE_* types, so subscribers to the list
        // events also receive notice results and must switch on the type.
        httpClient.getRequest("apis/vom/vom_notice", param,
                new RequestCallback() {
                    @Override
                    public void onResponse(String data) throws IOException {
                        logger.debug("LoginManager::onResponse={}", data);
                        Response response = JsonUtil.jsonToObject(data,
                                Response.class);
                        if (response.getErrorCode() == 0) {
                            try {
                                JSONObject object = new JSONObject(data);
                                Notice banner = JsonUtil.jsonToObject(
                                        object.optString("data"), Notice.class);
                                // Here the message comes second and the Notice third, the reverse
                                // slot order of the list events above.
                                EventBus.getDefault().post(
                                        new WishListEvent(
                                                WishListEvent.EventType.FETCH_NOTICE_SUCCESS,
                                                null, banner));
                            } catch (Exception e) {
                                // 请求失败
                                EventBus.getDefault().post(
                                        new WishListEvent(
                                                WishListEvent.EventType.FETCH_NOTICE_FAILED,
                                                "请求失败,请稍后重试", null));
                            }
                        } else {
                            // 请求失败
                            EventBus.getDefault().post(
                                    new WishListEvent(
                                            WishListEvent.EventType.FETCH_NOTICE_FAILED, "错误:"
                                                    + response.getErrorMessge(),
                                            null));
                        }
                    }

                    // Transport failures get the plain retry message, while a nonzero error code
                    // above gets the server's message behind a fixed prefix label.
                    @Override
                    public void onFailure(Throwable cause) {
                        EventBus.getDefault().post(
                                new WishListEvent(
                                        WishListEvent.EventType.FETCH_NOTICE_FAILED,
                                        "请求失败,请稍后重试", null));
                    }
                });
    }

    /**
     * Reports the banner list as a BannerEvent, with the Banner in the second slot and the message
     * in the third.
     */
    @Override
    public void getBanner() {
        logger.debug("WishManagerImpl::getBanner()");
        Map<String, String> param = new HashMap<String, String>();
        param.put("device_type", "android");
        // The path already carries a version query string; device_type travels separately in the
        // parameter map.
        httpClient.getRequest("apis/data/banner_list?v=1.1", param,
                new RequestCallback() {
                    @Override
                    public void onResponse(String data) throws IOException {
                        logger.debug("LoginManager::onResponse={}", data);
                        Response response = JsonUtil.jsonToObject(data,
                                Response.class);
                        if (response.getErrorCode() == 0) {
                            try {
                                JSONObject object = new JSONObject(data);
                                Banner banner = JsonUtil.jsonToObject(
                                        object.optString("data"), Banner.class);
                                EventBus.getDefault().post(
                                        new BannerEvent(
                                                BannerEvent.EventType.FETCH_DATA_SUCCESS,
                                                banner, null));
                            } catch (Exception e) {
                                // 请求失败
                                EventBus.getDefault().post(
                                        new BannerEvent(
                                                BannerEvent.EventType.FETCH_DATA_FAILED,
                                                null, "请求失败,请稍后重试."));
                            }
                        } else {
                            // 请求失败
                            EventBus.getDefault().post(
                                    new BannerEvent(
                                            BannerEvent.EventType.FETCH_DATA_FAILED,
                                            null, response.getErrorMessge()));
                        }
                    }

                    @Override
                    public void onFailure(Throwable cause) {
                        EventBus.getDefault().post(
                                new BannerEvent(
                                        BannerEvent.EventType.FETCH_DATA_FAILED,
                                        null, "请求失败,请稍后重试"));
                    }
                });
    }

    /**
     * Sends an empty parameter map and reports through WishDetailEvent, the same event class the
     * detail and vow requests use, so subscribers must switch on the event type.
     */
    @Override
    public void getPropList() {
        logger.debug("WishManagerImpl::getPropList()");
        Map<String, String> param = new HashMap<String, String>();
        httpClient.getRequest("apis/vom/prop_list", param,
                new RequestCallback() {
                    @Override
                    public void onResponse(String data) throws IOException {
                        logger.debug("LoginManager::onResponse={}", data);
                        Response response = JsonUtil.jsonToObject(data,
                                Response.class);
                        if (response.getErrorCode() == 0) {
                            try {
                                JSONObject object = new JSONObject(data);
                                WishProp bean = JsonUtil.jsonToObject(
                                        object.optString("data"),
                                        WishProp.class);

                                // Success passes a null message then the WishProp; failure passes
                                // the message then null, so subscribers must read the slot that
                                // matches the event type.
                                EventBus.getDefault().post(
                                        new WishDetailEvent(
                                                WishDetailEvent.EventType.FETCH_PROP_SUCCESS,
                                                null, bean));
                            } catch (Exception e) {
                                // 请求失败
                                EventBus.getDefault().post(
                                        new WishDetailEvent(
                                                WishDetailEvent.EventType.FETCH_PROP_FAILED,
                                                "请求失败,请稍后重试", null));
                            }
                        } else {
                            // 请求失败
                            EventBus.getDefault().post(
                                    new WishDetailEvent(
                                            WishDetailEvent.EventType.FETCH_PROP_FAILED,
                                            response.getErrorMessge(), null));
                        }
                    }

                    @Override
                    public void onFailure(Throwable cause) {
                        EventBus.getDefault().post(
                                new WishDetailEvent(
                                        WishDetailEvent.EventType.FETCH_PROP_FAILED,
                                        "请求失败,请稍后重试", null));
                    }
                });
    }

    /**
     * The id goes into the URL path rather than the parameter map, which stays empty.
     */
    @Override
    public void getVowDetailNew(String vow_id) {
        logger.debug("WishManagerImpl::getPropList()");
        // For example, vow_id "42" gives "apis/vom/vom_detail_new/42"; String.format turns a null
        // vow_id into the text "null", so the request still goes out with that path segment.
        String url = String.format("apis/vom/vom_detail_new/%s", vow_id);
        Map<String, String> param = new HashMap<String, String>();
        httpClient.getRequest(url, param, new RequestCallback() {
            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                Response response = JsonUtil.jsonToObject(data, Response.class);
                if (response.getErrorCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(data);
                        WishDetail bean = JsonUtil.jsonToObject(
                                object.optString("data"), WishDetail.class);

                        EventBus.getDefault().post(
                                new WishDetailEvent(
                                        WishDetailEvent.EventType.FETCH_DETAIL_SUCCESS,
                                        null, bean));
                    } catch (Exception e) {
                        // 请求失败
                        EventBus.getDefault().post(
                                new WishDetailEvent(
                                        WishDetailEvent.EventType.FETCH_DETAIL_FAILED,
                                        "请求失败,请稍后重试", null));
                    }
                } else {
                    // 请求失败
                    EventBus.getDefault().post(
                            new WishDetailEvent(
                                    WishDetailEvent.EventType.FETCH_DETAIL_FAILED,
                                    response.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(
                        new WishDetailEvent(
                                WishDetailEvent.EventType.FETCH_DETAIL_FAILED,
                                "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * The caller's map is posted as given; nothing is added to it here.
     */
    @Override
    public void Vow(HashMap<String, String> param) {
        logger.debug("WishManagerImpl::getPropList()");
        httpClient.postRequest("apis/vom/voming", param, new RequestCallback() {
            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                Response response = JsonUtil.jsonToObject(data, Response.class);
                if (response.getErrorCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(data);
                        WishResult bean = JsonUtil.jsonToObject(
                                object.optString("data"), WishResult.class);

                        // The server's reply to the vow is mapped onto WishResult and posted as
                        // VOW_SUCCESS, again through WishDetailEvent.
                        EventBus.getDefault().post(
                                new WishDetailEvent(
                                        WishDetailEvent.EventType.VOW_SUCCESS,
                                        null, bean));
                    } catch (Exception e) {
                        // 请求失败
                        EventBus.getDefault().post(
                                new WishDetailEvent(
                                        WishDetailEvent.EventType.VOW_FAILED,
                                        "请求失败,请稍后重试", null));
                    }
                } else {
                    // 请求失败
                    EventBus.getDefault().post(
                            new WishDetailEvent(
                                    WishDetailEvent.EventType.VOW_FAILED, response.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(
                        new WishDetailEvent(
                                WishDetailEvent.EventType.VOW_FAILED,
                                "请求失败,请稍后重试", null));
            }
        });
    }

    /**
     * 拿到祈愿日志
     *
     * @param type   0 我的目标 1 所有人目标
     */
    @Override
    public void getVowLog(final int type, final int page, String vow_id) {
        // type and page are final because the anonymous callback reads them. The page number is sent
        // as a string, so page=3 becomes "3".
        Map<String, String> param = new HashMap<String, String>();
        param.put("p", String.valueOf(page));
        // Every type other than 1 keeps the my_voming path; for example, type 1 with vow_id "7"
        // gives "apis/vom/vom_voming/7".
        String url = String.format("apis/vom/my_voming/%s", vow_id);
        if (type == 1) {
            url = String.format("apis/vom/vom_voming/%s", vow_id);
        }

        // The callback reads the type and page captured when this call was made, so each response
        // is classified by the values of the request that produced it.
        httpClient.getRequest(url, param, new RequestCallback() {
            @Override
            public void onResponse(String data) throws IOException {
                logger.debug("LoginManager::onResponse={}", data);
                Response response = JsonUtil.jsonToObject(data, Response.class);
                if (response.getErrorCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(data);
                        VowLogDetail item = JsonUtil.jsonToObject(
                                object.optString("data"), VowLogDetail.class);
                        // Any page of 1 or less counts as the first page. For example, page=1 (or 0)
                        // with type 0 posts FETCH_DATA_SUCCESS, and page=2 with type 0 posts
                        // FETCH_DATA_MORE_SUCCESS. Subscribers use this to decide whether to
                        // replace the list or append to it.
                        if (page <= 1) {

                            // Only types 0 and 1 have cases; for any other type no event is posted
                            // here or in the failure branches below.
                            switch (type) {
                                case 0:
                                    EventBus.getDefault().post(
                                            new VowEvent(
                                                    VowEvent.EventType.FETCH_DATA_SUCCESS,
                                                    null, item));
                                    break;
                                case 1:
                                    EventBus.getDefault().post(
                                            new VowEvent(
                                                    VowEvent.EventType.FETCH_DATA_ALL_SUCCESS,
                                                    null, item));
                                    break;
                            }
                        } else {

                            // Later pages use the MORE event types, and type still picks between
                            // the variant for one's own vows and the variant for everyone's.
                            switch (type) {
                                case 0:
                                    EventBus.getDefault().post(
                                            new VowEvent(
                                                    VowEvent.EventType.FETCH_DATA_MORE_SUCCESS,
                                                    null, item));
                                    break;
                                case 1:
                                    EventBus.getDefault().post(
                                            new VowEvent(
                                                    VowEvent.EventType.FETCH_DATA_MORE_ALL_SUCCESS,
                                                    null, item));
                                    break;
                            }


                        }

                    } catch (Exception e) {
                        // 请求失败
                        switch (type) {
                            // A parse failure is reported under the same type-specific failure
                            // event as a server error or a transport failure, with the fixed retry
                            // message.
                            case 0:
                                EventBus
                                        .getDefault()
                                        .post(new VowEvent(
                                                VowEvent.EventType.FETCH_DATA_FAILED,
                                                "请求失败,请稍后重试", null));
                                break;
                            case 1:
                                EventBus
                                        .getDefault()
                                        .post(new VowEvent(
                                                VowEvent.EventType.FETCH_DATA_ALL_FAILED,
                                                "请求失败,请稍后重试", null));
                                break;
                        }

                    }
                } else {
                    // 请求失败
                    switch (type) {
                        // Server errors pass the server's message through unchanged, without the
                        // prefix the notice request adds.
                        case 0:
                            EventBus.getDefault().post(
                                    new VowEvent(
                                            VowEvent.EventType.FETCH_DATA_FAILED,
                                            response.getErrorMessge(), null));
                            break;
                        case 1:
                            EventBus.getDefault()
                                    .post(new VowEvent(
                                            VowEvent.EventType.FETCH_DATA_ALL_FAILED,
                                            response.getErrorMessge(), null));
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Throwable cause) {

                // Failure events carry no page information, so a failed first page and a failed
                // later page post the same event type.
                switch (type) {
                    case 0:
                        EventBus.getDefault().post(
                                new VowEvent(
                                        VowEvent.EventType.FETCH_DATA_FAILED,
                                        "请求失败,请稍后重试", null));
                        break;
                    case 1:
                        EventBus.getDefault().post(
                                new VowEvent(
                                        VowEvent.EventType.FETCH_DATA_ALL_FAILED,
                                        "请求失败,请稍后重试", null));
                        break;
                }
            }
        });
    }
}
