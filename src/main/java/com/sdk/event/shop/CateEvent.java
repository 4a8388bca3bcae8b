/*
 * Carries the outcome of a category fetch: the event type tells success from failure, and data
 * holds the category list alongside the message text.
 */
package com.sdk.event.shop;

import com.sdk.bean.Cate;
import com.sdk.event.BaseEvent;

import java.util.List;

/**
 * @usage 商品分类
 */
public class CateEvent extends BaseEvent {
    private EventType event;
    private List<Cate> data;

    public CateEvent(EventType event, List<Cate> data, String msg) {
        super(msg);
        this.event = event;
        this.data = data;
    }

    public EventType getEvent() {
        return event;
    }

    public List<Cate> getData() {
        return data;
    }

    public enum EventType {
        FETCH_DATA_SUCCESS,
        FETCH_DATA_FAILED,
    }
}
