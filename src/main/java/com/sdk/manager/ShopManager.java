/*
 * Declares catalogue and order operations on top of the BaseManager lifecycle, all returning void.
 * getProductList combines a category id, hotDesc, priceDesc, a search key and a page into one
 * query.
 */
package com.sdk.manager;

import java.util.Map;

public interface ShopManager extends BaseManager {

    void getCateList();

    void getProductList(int cateId, String hotDesc, String priceDesc, String searchKey, int page);

    void getProductDetail(String id);

    void buyProduct(Map<String, String> data);

    void getOrderList(int type);

    void getOrderDetail(String orderNo);
}
