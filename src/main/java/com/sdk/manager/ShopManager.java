package com.sdk.manager;

import java.util.Map;

/**
 * All request methods are void; outcomes are not returned to the caller directly.
 */
public interface ShopManager extends BaseManager {

    void getCateList();

    void getProductList(int loadMore, String cat, String keywords, String orderBy, int size);

    void getProductDetail(String id);

    void buyProduct(Map<String, String> data);

    void getOrderList(int loadMore);

    void getOrderDetail(String orderNo);
}
