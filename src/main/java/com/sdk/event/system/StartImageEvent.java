/*
 * Reports whether the start screen image was fetched, pairing a success or failure EventType and a
 * message with the StartImage payload, which may be null.
 */
package com.sdk.event.system;

import com.sdk.bean.StartImage;
import com.sdk.event.BaseEvent;

/**
 * 起始界面事件
 */

public class StartImageEvent extends BaseEvent {
    public enum EventType {FETCH_IMAGE_SUCCESS, FETCH_IMAGE_FAILED}

    private EventType event;
    private StartImage startImage ;

    /**
     * Leaves event and startImage null.
     */
    public StartImageEvent(String msg) {
        super(msg);
    }

    public StartImageEvent(EventType event, String msg, StartImage images) {
        super(msg);
        this.event = event;
        this.startImage = images ;
    }

    public EventType getEvent() {
        return event;
    }
    public StartImage getStartImage() {
        return startImage;
    }
}
