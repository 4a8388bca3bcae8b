/*
 * Event for the wish list screen, carrying a Vow from a list fetch or a Notice from a notice
 * fetch. Which field is set depends on the constructor overload chosen; the other stays null until
 * its setter is called.
 */
package com.sdk.event.wish;

import com.sdk.bean.Notice;
import com.sdk.bean.Vow;
import com.sdk.event.BaseEvent;

public class WishListEvent extends BaseEvent {

	private EventType event;
	private Vow vow;
	private Notice notice;
	public WishListEvent(String msg) {
		super(msg);
	}
	
	/**
	 * Sets only vow; notice stays null.
	 */
	public WishListEvent(EventType event, Vow vow, String msg) {
		super(msg);
		this.event = event;
		this.msg = msg;
		this.vow = vow;
	}
	
	/**
	 * The message comes before the Notice here, which keeps this overload apart from the Vow one;
	 * a call passing null for both last arguments matches both and will not compile without a
	 * cast.
	 */
	public WishListEvent(EventType event, String msg, Notice notice) {
		super(msg);
		this.event = event;
		this.msg = msg;
		this.notice = notice;
	}
	
	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public EventType getEvent() {
		return event;
	}
	public void setEvent(EventType event) {
		this.event = event;
	}
	public Vow getVow() {
		return vow;
	}
	public void setVow(Vow vow) {
		this.vow = vow;
	}
	
	public enum EventType {
		FETCH_LIST_SUCCESS,         //获取数据成功
		FETCH_LIST_FAILED,         //获取数据失败
		FETCH_NOTICE_SUCCESS,         //获取数据成功
		FETCH_NOTICE_FAILED,         //获取数据失败
    }
}
