/*
 * Carries the result of a product request (a list, a further list, or one product's detail) as an
 * EventType and a message with a Product or ProductDetail payload. Two constructors, told apart by
 * argument order and type, each set exactly one payload field. The setters allow any field to be
 * changed afterward.
 */
package com.sdk.event.shop;

import com.sdk.bean.Product;
import com.sdk.bean.ProductDetail;
import com.sdk.event.BaseEvent;

/**
 * @usage 商品
 */
public class ProductEvent extends BaseEvent{

    /**
     * 获取奖品数据
     * 获取更多数据
     * 获取奖品详情
     */
    public enum EventType{FETCH_DATA_SUCCESS,FETCH_DATA_FAILED,
                         FETCH_DATA_MORE_SUCCESS,FETCH_DATA_MORE_FAILED,
                         FETCH_DATA_DETAIL_SUCCESS,FETCH_DATA_DETAIL_FAILED}

    private EventType event;
    private Product product;
    private ProductDetail detail ;

    public ProductEvent(String msg) {
        super(msg);
    }

    /**
     * Product comes before msg here, the reverse of the detail constructor, so the two overloads
     * differ by parameter order as well as by type.
     */
    public ProductEvent(EventType event, Product product, String msg) {
        super(msg);
        this.event = event;
        this.msg = msg;
        this.product = product ;
    }

    public ProductEvent(EventType event, String msg, ProductDetail detail) {
        super(msg);
        this.event = event ;
        this.msg = msg;
        this.detail = detail;
    }

    public EventType getEvent() {
        return event;
    }
    public void setEvent(EventType event) {
        this.event = event;
    }
    public Product getProduct() {
        return product;
    }
    public void setProduct(Product product) {
        this.product = product;
    }

    public ProductDetail getDetail() {
        return detail;
    }

    public void setDetail(ProductDetail detail) {
        this.detail = detail;
    }
}
