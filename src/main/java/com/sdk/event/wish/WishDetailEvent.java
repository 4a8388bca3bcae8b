/*
 * Event for wish detail work: fetching properties, fetching detail and making a vow. The
 * constructor sorts its Object payload by runtime type into wishProp, detail or result, so at most
 * one of the three is non-null, and only the tag can be changed afterwards.
 */
package com.sdk.event.wish;

import com.sdk.bean.WishDetail;
import com.sdk.bean.WishProp;
import com.sdk.bean.WishResult;
import com.sdk.event.BaseEvent;

public class WishDetailEvent extends BaseEvent {
	private EventType event;
	private WishProp wishProp;
	private WishDetail detail;
	private WishResult result;
	public WishDetailEvent(String msg) {
		super(msg);
	}
	
	public WishDetailEvent(EventType event, String msg, Object bean) {
		super(msg);
		this.event = event;
		// Assigns the inherited msg field directly with the value passed to super.
		this.msg = msg;
		// Checks run in this order and stop at the first match; a null or unmatched bean leaves
		// all three fields null.
		if(bean instanceof WishProp) {
			wishProp = (WishProp) bean;
		}else if(bean instanceof WishDetail) {
			detail = (WishDetail) bean;
		}else if(bean instanceof WishResult) {
			result = (WishResult) bean;
		}
	}
	
	public WishResult getResult() {
		return result;
	}

	public WishProp getWishProp() {
		return wishProp;
	}
	
	public WishDetail getDetail() {
		return detail;
	}
	
	public EventType getEvent() {
		return event;
	}
	/**
	 * Changing the tag does not touch the payload, so a retagged event keeps whatever bean it was
	 * built with.
	 */
	public void setEvent(EventType event) {
		this.event = event;
	}



	public enum EventType {
		FETCH_PROP_SUCCESS,//获取属性信息成功
		FETCH_PROP_FAILED,//获取属性信息失败
		FETCH_DETAIL_SUCCESS,//获取详情成功
		FETCH_DETAIL_FAILED,//获取详情失败
		VOW_SUCCESS,         //发起否获取数据成功
		VOW_FAILED,         //发起否获取数据失败
		ERROR_CODE_2001,
		ERROR_CODE_2002,
		ERROR_CODE_2003, 
	}
}
