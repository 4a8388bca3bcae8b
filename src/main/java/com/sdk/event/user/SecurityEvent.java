/*
 * Pairs the outcome of sending a verification code, success or failure, with the message text kept
 * by BaseEvent.
 */
package com.sdk.event.user;

import com.sdk.event.BaseEvent;

/**
 * 发送验证码的结果
 */
public class SecurityEvent extends BaseEvent {
	private EventType event;

	public SecurityEvent(EventType event, String msg) {
		super(msg);
		this.event = event;
	}

	public EventType getEvent() {
		return event;
	}

	public enum EventType {
		SEND_VERIFY_CODE_SUCCESS,
		SEND_VERIFY_CODE_FAILED,
	}
}
