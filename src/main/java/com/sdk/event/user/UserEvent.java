/*
 * Result event for profile operations such as password change, phone binding, SMS checks and info
 * updates, holding a type tag, a message and a User when the payload is one.
 */
package com.sdk.event.user;

import com.sdk.event.BaseEvent;

import org.lorvolix.user.User;

public class UserEvent extends BaseEvent {
	private EventType event;
	private User user;
	/**
	 * Leaves event and user null.
	 */
	public UserEvent(String msg) {
		super(msg);
	}
	
	public UserEvent(EventType event, String msg, Object user) {
		super(msg);
		this.event = event;
		// Any other payload, null included, is dropped, so getUser returns null.
		if(user instanceof User) {
			this.user = (User) user;
		}
	}

	public EventType getEvent() {
		return event;
	}

	public User getUser() {
		return user;
	}

	

	public enum EventType {
		CHANGE_PASSWORD_SUCCESS,
		CHANGE_PASSWORD_FAILED,
		FETCH_USERINFO_SUCCES,
		FETCH_USERINFO_FAILED,
		BIND_PHONE_SUCCES,
		BIND_PHONE_FAILED,
		CHECK_FORGET_SMS_SUCCES,
		CHECK_FORGET_SMS_FAILED,
		RESET_PASSWORD_SUCCES,
		RESET_PASSWORD_FAILED,
		UPDATE_USERINFO_SUCCES,
		UPDATE_USERINFO_FAILED,
	}
}
