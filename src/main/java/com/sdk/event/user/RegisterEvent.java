/*
 * Carries a registration outcome as an event type, success or failure, together with its message
 * text.
 */
package com.sdk.event.user;

import com.sdk.event.BaseEvent;

public class RegisterEvent extends BaseEvent {
	private EventType event;

	public RegisterEvent(EventType event, Object data, String msg) {
		super(msg);
		this.event = event;
	}

	public EventType getEvent() {
		return event;
	}

	public enum EventType {
		REGISTER_SUCCESS,
		REGISTER_FAILED,
	}
}
