/*
 * Reports an avatar upload or file download outcome as an EventType plus message, keeping a URL
 * only when the payload is a String.
 */
package com.sdk.event.user;

import com.sdk.event.BaseEvent;

public class FileEvent extends BaseEvent {
	
	private EventType event;
	private String avatarUrl;
	public FileEvent(String msg) {
		super(msg);
	}
	
	public FileEvent(EventType event,String msg, Object url) {
		super(msg);
		this.event = event;
		// A null or non-String payload fails instanceof, so avatarUrl stays null.
		if(url instanceof String) {
			avatarUrl = (String) url;
		}
	}

	public EventType getEvent() {
		return event;
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}

	public enum EventType {
		UPLOAD_AVATAR_SUCCES, 
		UPLOAD_AVATAR_FAILED,
		DOWNLAOD_FILE_SUCCES,
		DOWNLAOD_FILE_PROGRESS,
		DOWNLAOD_FILE_FAILED,
	}
}
