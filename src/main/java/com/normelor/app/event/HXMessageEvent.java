/*
 * Carries one chat notification over EventBus: an EventType naming the callback that fired, a
 * description kept by BaseEvent and, for message callbacks, the received messages.
 */
package com.normelor.app.event;

import com.hyphenate.chat.EMMessage;
import com.sdk.event.BaseEvent;

import java.util.List;

public class HXMessageEvent extends BaseEvent {

    private EventType event;

    private List<EMMessage> messages;


    /**
     * Leaves messages null; the room-change posts give null through the other constructor as well.
     */
    public HXMessageEvent(EventType event, String msg) {
        super(msg);
        this.event = event;
    }

    public HXMessageEvent(EventType event, String desc, List<EMMessage> data) {
        super(desc);
        this.event = event;
        this.messages = data;

    }

    public List<EMMessage> getMessages() {
        return messages;
    }

    public EventType getEvent(){
        return event;
    }

    public enum EventType {
        FETCH_MESSAGE_SUCCESS,
        FETCH_CMD_MESSAGE_SUCCESS,
        FETCH_MEMBER_CHANGE,
    }

}
