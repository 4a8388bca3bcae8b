/*
 * Reports a banner fetch with a type tag, message and Banner; the Banner is passed typed and
 * stored as given, and setters let both the tag and the banner change after construction.
 */
package com.sdk.event.wish;

import com.sdk.bean.Banner;
import com.sdk.event.BaseEvent;

public class BannerEvent extends BaseEvent {
	private EventType event;
	private Banner banner;
	
	public BannerEvent(String msg) {
		super(msg);
	}
	
	public BannerEvent(EventType event, Banner banner, String msg) {
		super(msg);
		this.event = event;
		// Assigns the inherited msg field directly with the same value given to super.
		this.msg = msg;
		this.banner = banner;
	}
	
	public EventType getEvent() {
		return event;
	}
	public void setEvent(EventType event) {
		this.event = event;
	}
	public Banner getBanner() {
		return banner;
	}
	public void setBanner(Banner banner) {
		this.banner = banner;
	}
	
	public enum EventType {
		FETCH_DATA_SUCCESS,         //获取数据成功
		FETCH_DATA_FAILED,         //获取数据失败
    }
}
