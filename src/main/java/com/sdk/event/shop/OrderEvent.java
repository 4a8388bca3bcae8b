/*
 * Carries the result of an order request (fetching orders or one order's detail, or submitting an
 * order) as an EventType, a message and an Order or OrderDetail payload. Unlike the other payload
 * events here, its setters let a receiver change the type or payload after creation.
 */
package com.sdk.event.shop;

import com.sdk.bean.Order;
import com.sdk.bean.OrderDetail;
import com.sdk.event.BaseEvent;

/**
 * @usage 订单
 */
public class OrderEvent extends BaseEvent {

    /**   事件类型：
    * 获取相关的数据：成功、失败
    * 上传订单：成功、失败
    */
    public enum EventType{
        FETCH_DATA_SUCCESS,      FETCH_DATA_FAILED,
        FETCH_DATA_DETAIL_SUCCESS,       FETCH_DATA_DETAIL_FAILED,
        SUBMIT_ORDER_SUCCESS,       SUBMIT_ORDER_FAILED,
        NOTIFY_REFRESH_ORDER_SUCCESS}

    private EventType event ;
    private Order item ;   //相关数据
    private OrderDetail detail ;

    public OrderEvent(String msg) {
        super(msg);
    }

    /**
     * An Order payload fills item and an OrderDetail fills detail; null or any other class fills
     * neither, so both getters return null.
     */
    public OrderEvent(EventType event, String msg, Object item) {
        super(msg);
        this.event = event;
        this.msg = msg ;

        if (item instanceof Order){
            this.item = (Order) item ;
        }else if(item instanceof OrderDetail){
            this.detail = (OrderDetail)item ;
        }
    }

    public EventType getEvent() {
        return event;
    }
    public void setEvent(EventType event) {
        this.event = event;
    }
    public Order getItem() {
        return item;
    }
    public void setItem(Order item) {
        this.item = item;
    }
    public OrderDetail getDetail() {
        return detail;
    }
    public void setDetail(OrderDetail detail) {
        this.detail = detail;
    }
}
