/*
 * Fetches shop data (categories, product pages, product details, order lists and order details)
 * and submits purchases through the shared HttpClient. Results are delivered as EventBus events
 * rather than return values. Each public method builds a parameter map and issues a GET or POST.
 * Its callback first maps the body onto Response to read the error code. On code 0 every method
 * except buyProduct pulls out the "data" field and posts it as a bean with a success type. A
 * nonzero code posts a failure carrying the server's message, and a parse exception or transport
 * failure posts a failure with a fixed message.
 */
package com.sdk.manager.impl;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.bean.Cate;
import com.sdk.bean.Order;
import com.sdk.bean.OrderDetail;
import com.sdk.bean.Product;
import com.sdk.bean.ProductDetail;
import com.sdk.bean.base.Response;
import com.sdk.event.shop.CateEvent;
import com.sdk.event.shop.OrderEvent;
import com.sdk.event.shop.ProductEvent;
import com.sdk.http.HttpClient;
import com.sdk.http.RequestCallback;
import com.sdk.manager.LoginManager;
import com.sdk.manager.ShopManager;
import com.sdk.task.AsyncTaskProxyFactory;
import com.sdk.utils.Constants;
import com.sdk.utils.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 商城模块
 */
public class ShopManagerImpl implements ShopManager {
    /**
     * Once getInstance has run, this holds the object returned by AsyncTaskProxyFactory.getProxy,
     * not the bare ShopManagerImpl.
     */
    private static ShopManager instance;
    private static final Logger logger = LoggerFactory.getLogger(ShopManager.class);
    private Context context;
    /**
     * Shared client singleton used by every request method below, each passing its own anonymous
     * RequestCallback.
     */
    HttpClient httpClient = HttpClient.getInstance();
    LoginManager loginManager = LoginManagerImpl.getInstance();

    private ShopManagerImpl() {

    }

    /**
     * Synchronized so that concurrent first calls create a single object. The new impl is
     * immediately replaced by whatever getProxy returns for it, and that result is what every
     * caller receives.
     */
    public synchronized static ShopManager getInstance() {
        if (instance == null) {
            instance = new ShopManagerImpl();
            instance = AsyncTaskProxyFactory
                    .getProxy(instance);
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
     * POSTs with only device_type set. It posts a CateEvent holding the category list on success;
     * otherwise the event carries the server's message or a fixed one.
     */
    @Override
    public void getCateList() {
        logger.debug("ShopManager::getCateList()");
        Map<String, String> param = new HashMap<>();
        param.put("device_type", "android");
        httpClient.postRequest("apis/store/cate_list", param, new RequestCallback() {
            @Override
            public void onResponse(String response) throws IOException {
                logger.debug("ShopManager::getCateList():" + response);
                // The body is parsed twice: once as Response to check the error code (0 means
                // success), then as a raw JSONObject so the data field can be mapped onto a bean
                // type.
                Response envelope = JsonUtil.jsonToObject(response, Response.class);
                if (envelope.getErrorCode() == 0) {//success
                    try {
                        JSONObject json = new JSONObject(response);
                        // optString returns the data value as text whether it is an object or an
                        // array, so JsonUtil can map it; a missing key gives an empty string.
                        String data = json.optString("data");
                        List<Cate> cateList = JsonUtil.jsonTolist(data, Cate.class);
                        EventBus.getDefault().post(new CateEvent(CateEvent.EventType.FETCH_DATA_SUCCESS, cateList, null));

                    } catch (Exception e) {
                        // Any exception while reading data lands here, so a success reply with
                        // malformed data still ends in a FETCH_DATA_FAILED event with the fixed
                        // message.
                        EventBus.getDefault().post(new CateEvent(CateEvent.EventType.FETCH_DATA_FAILED, null, "请求失败,请稍后重试."));
                    }

                } else {
                    EventBus.getDefault().post(new CateEvent(CateEvent.EventType.FETCH_DATA_FAILED, null, envelope.getErrorMessge()));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                // The cause is not forwarded; listeners only receive the fixed message.
                EventBus.getDefault().post(new CateEvent(CateEvent.EventType.FETCH_DATA_FAILED, null, "请求失败,请稍后重试."));
            }
        });
    }

    /**
     * Sent as a GET with the filters as query parameters. page is final because the callback reads
     * it to choose the event type; for example, page 3 produces FETCH_DATA_MORE_SUCCESS.
     */
    @Override
    public void getProductList(int cate_id, String hot_desc, String price_desc, String search_key, final int page) {
        logger.debug("ShopManager::getProductList()::p{}", page);
        Map<String, String> param = new HashMap<>();
        // A cate_id of 0 and empty or null filter strings are left out of the query. The page
        // number is always sent.
        if (cate_id != 0) {
            param.put("cate_id", String.valueOf(cate_id));
        }
        if (!TextUtils.isEmpty(hot_desc)) {
            param.put("hot_desc", hot_desc);
        }
        if (!TextUtils.isEmpty(price_desc)) {
            param.put("price_desc", price_desc);
        }
        if (!TextUtils.isEmpty(search_key)) {
            param.put("search_key", search_key);
        }
        param.put("p", String.valueOf(page));
        httpClient.getRequest("apis/store/product_list", param, new RequestCallback() {
            @Override
            public void onResponse(String response) throws IOException {
                Response envelope = JsonUtil.jsonToObject(response, Response.class);
                if (envelope.getErrorCode() == 0) {//success
                    try {
                        JSONObject json = new JSONObject(response);
                        String data = json.optString("data");
                        // Here data is a single object mapped onto Product, not a list as in
                        // getCateList.
                        Product product = JsonUtil.jsonToObject(data, Product.class);
                        // Any page of 1 or less, including 0 or negatives, counts as the first page
                        // and posts FETCH_DATA_SUCCESS. Larger pages post FETCH_DATA_MORE_SUCCESS
                        // so listeners can tell a fresh list from a further page.
                        if (page <= 1) {
                            EventBus.getDefault().post(new ProductEvent(ProductEvent.EventType.FETCH_DATA_SUCCESS, product, null));
                        } else {
                            EventBus.getDefault().post(new ProductEvent(ProductEvent.EventType.FETCH_DATA_MORE_SUCCESS, product, null));
                        }

                    } catch (Exception e) {
                        EventBus.getDefault().post(new ProductEvent(ProductEvent.EventType.FETCH_DATA_FAILED, null, "请求失败,请稍后重试."));
                    }

                } else {
                    EventBus.getDefault().post(new ProductEvent(ProductEvent.EventType.FETCH_DATA_FAILED, null, envelope.getErrorMessge()));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new ProductEvent(ProductEvent.EventType.FETCH_DATA_FAILED, null, "请求失败,请稍后重试."));
            }
        });
    }

    /**
     * A null or empty id posts FETCH_DATA_DETAIL_FAILED at once and sends no request. Otherwise
     * the id becomes the last path segment, so 42 gives apis/store/product_detail/42.
     */
    @Override
    public void getProductDetail(String id) {
        logger.debug("ShopManager::getCateList()");
        if (TextUtils.isEmpty(id)) {
            // Detail events pass the message in the second constructor argument and the
            // ProductDetail in the third, the reverse of the list events above.
            EventBus.getDefault().post(new ProductEvent(ProductEvent.EventType.FETCH_DATA_DETAIL_FAILED, "商品不存在", null));
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("device_type", "android");
        httpClient.postRequest("apis/store/product_detail/" + id, param, new RequestCallback() {
            @Override
            public void onResponse(String response) throws IOException {
                logger.debug("ShopManager::getCateList():" + response);
                Response envelope = JsonUtil.jsonToObject(response, Response.class);
                if (envelope.getErrorCode() == 0) {//success
                    try {
                        JSONObject json = new JSONObject(response);
                        String data = json.optString("data");
                        ProductDetail product = JsonUtil.jsonToObject(data, ProductDetail.class);
                        EventBus.getDefault().post(new ProductEvent(ProductEvent.EventType.FETCH_DATA_DETAIL_SUCCESS, null, product));

                    } catch (Exception e) {
                        EventBus.getDefault().post(new ProductEvent(ProductEvent.EventType.FETCH_DATA_DETAIL_FAILED, "请求失败,请稍后重试.", null));
                    }

                } else {
                    EventBus.getDefault().post(new ProductEvent(ProductEvent.EventType.FETCH_DATA_DETAIL_FAILED, envelope.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new ProductEvent(ProductEvent.EventType.FETCH_DATA_DETAIL_FAILED, "请求失败,请稍后重试.", null));
            }
        });
    }

    /**
     * The caller's map is both the POST body and the source of product_id for the path, so it must
     * contain product_id. A success reply is not parsed further; it posts SUBMIT_ORDER_SUCCESS
     * with both payloads null.
     */
    @Override
    public void buyProduct(Map<String, String> param) {
        logger.debug("ShopManager::getCateList()");
        httpClient.postRequest("apis/store/buy_product/" + param.get("product_id"), param, new RequestCallback() {
            @Override
            public void onResponse(String response) throws IOException {
                logger.debug("ShopManager::getCateList():" + response);
                Response envelope = JsonUtil.jsonToObject(response, Response.class);
                if (envelope.getErrorCode() == 0) {//success
                    EventBus.getDefault().post(new OrderEvent(OrderEvent.EventType.SUBMIT_ORDER_SUCCESS, null, null));
                } else {
                    EventBus.getDefault().post(new OrderEvent(OrderEvent.EventType.SUBMIT_ORDER_FAILED, envelope.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new OrderEvent(OrderEvent.EventType.SUBMIT_ORDER_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }

    @Override
    public void getOrderList(final int type) {
        logger.debug("ShopManager::getOrderList(){}", type);
        // type picks the endpoint: UNDELIVER and DELIVER add a path suffix, while ALL and any
        // value no case matches keep the plain apis/store/buy_log.
        String url = "apis/store/buy_log";
        switch (type) {
            case Constants.ORDER_TYPE.ALL:

                break;
            case Constants.ORDER_TYPE.UNDELIVER:
                url = "apis/store/buy_log/undeliver";
                break;
            case Constants.ORDER_TYPE.DELIVER:
                url = "apis/store/buy_log/delivered";
                break;
        }
        Map<String, String> param = new HashMap<>();
        param.put("device_type", "android");
        httpClient.getRequest(url, param, new RequestCallback() {
            @Override
            public void onResponse(String response) throws IOException {
                logger.debug("ShopManager::onResponse(){}", response);
                Response envelope = JsonUtil.jsonToObject(response, Response.class);
                if (envelope.getErrorCode() == 0) {//success
                    try {
                        JSONObject json = new JSONObject(response);
                        String data = json.optString("data");
                        // All three endpoints map onto the same Order bean and post the same
                        // FETCH_DATA_SUCCESS type. The requested type is not passed into the
                        // event.
                        Order order = JsonUtil.jsonToObject(data, Order.class);
                        EventBus.getDefault().post(new OrderEvent(OrderEvent.EventType.FETCH_DATA_SUCCESS, null, order));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new OrderEvent(OrderEvent.EventType.FETCH_DATA_FAILED, "请求失败,请稍后重试.", null));
                    }
                } else {
                    EventBus.getDefault().post(new OrderEvent(OrderEvent.EventType.FETCH_DATA_FAILED, envelope.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new OrderEvent(OrderEvent.EventType.FETCH_DATA_FAILED, "请求失败,请稍后重试.", null));
            }
        });
    }

    /**
     * Unlike getProductDetail, the id is appended with no empty check, so every call sends a
     * request. Results arrive as FETCH_DATA_DETAIL_SUCCESS or FETCH_DATA_DETAIL_FAILED
     * OrderEvents, with an OrderDetail on success.
     */
    @Override
    public void getOrderDetail(String id) {
        String url = "apis/store/buy_detail/" + id;
        Map<String, String> param = new HashMap<>();
        param.put("device_type", "android");
        httpClient.getRequest(url, param, new RequestCallback() {
            @Override
            public void onResponse(String response) throws IOException {
                Response envelope = JsonUtil.jsonToObject(response, Response.class);
                if (envelope.getErrorCode() == 0) {//success
                    try {
                        JSONObject json = new JSONObject(response);
                        String data = json.optString("data");
                        OrderDetail order = JsonUtil.jsonToObject(data, OrderDetail.class);
                        EventBus.getDefault().post(new OrderEvent(OrderEvent.EventType.FETCH_DATA_DETAIL_SUCCESS, null, order));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new OrderEvent(OrderEvent.EventType.FETCH_DATA_DETAIL_FAILED, "请求失败,请稍后重试", null));
                    }
                } else {
                    EventBus.getDefault().post(new OrderEvent(OrderEvent.EventType.FETCH_DATA_DETAIL_FAILED, envelope.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new OrderEvent(OrderEvent.EventType.FETCH_DATA_DETAIL_FAILED, "请求失败,请稍后重试", null));

            }
        });
    }
}
