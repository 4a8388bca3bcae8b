/*
 * Event for vow log fetches, with success and failure tags for first page, more, all and more-all
 * requests; a VowLogDetail payload is kept and any other is dropped.
 */
package com.sdk.event.wish;

import com.sdk.bean.VowLogDetail;
import com.sdk.event.BaseEvent;

public class VowEvent extends BaseEvent {
	private EventType event;
	private VowLogDetail detail;
	
	public VowEvent(String msg) {
		super(msg);
	}
	
	public VowEvent(EventType event, String msg, Object data) {
		super(msg);
		this.event = event;
		// Assigns the inherited msg field directly with the value passed to super.
		this.msg = msg;
		// On a null payload detail stays null, so callers should check the tag before reading it.
		if(data instanceof VowLogDetail) {
			this.detail = (VowLogDetail) data;
		}
	}
	
	public EventType getEvent() {
		return event;
	}
	/**
	 * Only the tag is mutable; detail has no setter and is fixed at construction.
	 */
	public void setEvent(EventType event) {
		this.event = event;
	}
	public VowLogDetail getDetail() {
		return detail;
	}

	public enum EventType {
		FETCH_DATA_SUCCESS,         //获取数据成功
		FETCH_DATA_FAILED,         //获取数据失败
		FETCH_DATA_MORE_SUCCESS,         //获取数据成功
		FETCH_DATA_MORE_FAILED,         //获取数据失败
		FETCH_DATA_ALL_SUCCESS,         //获取数据成功
		FETCH_DATA_ALL_FAILED,         //获取数据失败
		FETCH_DATA_MORE_ALL_SUCCESS,         //获取数据成功
		FETCH_DATA_MORE_ALL_FAILED,         //获取数据失败
    }
}
