/*
 * Reports an invite fetch, first page or more, as a type tag, a message and, when the payload is
 * one, the Invite.
 */
package com.sdk.event.user;

import com.sdk.bean.user.Invite;
import com.sdk.event.BaseEvent;

public class InviteEvent extends BaseEvent {
	private EventType event;
	private Invite invite;
	public InviteEvent(EventType event, String msg) {
		super(msg);
		this.event = event;
	}

	public InviteEvent(EventType event, String msg, Object data) {
		super(msg);
		this.event = event;
		// A null or non-Invite payload leaves invite null, matching the two-argument constructor.
		if(data instanceof Invite) {
			invite = (Invite) data;
		}
	}
	
	public EventType getEvent() {
		return event;
	}

	public Invite getInvite() {
		return invite;
	}

	public enum EventType {
		FETCH_DATA_SUCCESS,
		FETCH_DATA_FAILED,
		FETCH_DATA_MORE_SUCCESS,
		FETCH_DATA_MORE_FAILED
	}
}
