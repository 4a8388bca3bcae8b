/*
 * Result event for login, registration checks and account binding; its single Object payload is
 * routed by runtime type into user, userDb or index, and the other two keep their defaults.
 */
package com.sdk.event.user;

import com.sdk.event.BaseEvent;

import org.lorvolix.global.LoginUser;
import org.lorvolix.user.User;

public class LoginEvent extends BaseEvent {
	
	private EventType event;
	private LoginUser user;
	private User userDb;
	/**
	 * Stays 0 unless an Integer payload arrives, so a zero index cannot be told apart from no
	 * index.
	 */
	private int index;
	

	public LoginEvent(EventType event, Object data, String msg) {
		super(msg);
		this.event = event;
		// Assigns the inherited msg field directly with the same value already passed to super.
		this.msg = msg;
		if(data instanceof LoginUser) {
			this.user = (LoginUser) data;
		}else if(data instanceof User) {
			this.userDb = (User) data;
		}else if(data instanceof Integer) {
			// Unboxing here cannot meet null, since instanceof is false for a null payload.
			this.index = (Integer) data;
		}
	}
	
	public User getUserDb() {
		return userDb;
	}

	public EventType getEvent() {
		return event;
	}

	public LoginUser getUser() {
		return user;
	}

	public int getIndex() {
		return index;
	}


	public enum EventType {
		LOGIN_SUCCESS,
		LOGIN_FAILED, 
		CHECK_NO_SUCH_USER,
		CHECK_USER_EXIST,
		CHECK_FAILED_UNKNOWN_REASON,
		LOGIN,
		LOGOUT,
		CHECK_REGISTER_SMS_SUCCES,
		CHECK_REGISTER_SMS_FAILED,
		BIND_WX_SUCCES,
		BIND_WX_FAILED,
		BIND_QQ_SUCCES,
		BIND_QQ_FAILED,
		UNBIND_WX_SUCCES,
		UNBIND_WX_FAILED,
		UNBIND_QQ_SUCCES,
		UNBIND_QQ_FAILED,
		LOAD_USERINFO,
		LOAD_USERINFOFAILED,
		LOGINFAILED,
		FORCE_LOGOUT,
	}
}
