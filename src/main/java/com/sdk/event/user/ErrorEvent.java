/*
 * Carries one of six error codes as an event type together with its message; each enum constant
 * names one code.
 */
package com.sdk.event.user;

import com.sdk.event.BaseEvent;

/**
 * 服务器返回 -301..-306 (登录失效) 时发出
 */
public class ErrorEvent extends BaseEvent {
	private EventType event;

	public ErrorEvent(EventType event, String msg) {
		super(msg);
		this.event = event;
	}

	public EventType getEvent() {
		return event;
	}

	public enum EventType {
		ERROR_CODE_301,
		ERROR_CODE_302,
		ERROR_CODE_303,
		ERROR_CODE_304,
		ERROR_CODE_305,
		ERROR_CODE_306,
	}
}
