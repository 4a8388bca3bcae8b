/*
 * Carries the result of a message request as an EventType, a message and at most one payload. The
 * request may be for the unread count, the message list, one message's detail, or a mark-all-read
 * or delete-all action.
 */
package com.sdk.event.message;

import com.sdk.bean.user.Message;
import com.sdk.bean.user.MessageDetail;
import com.sdk.bean.user.Unread;
import com.sdk.event.BaseEvent;

/**
 * @usage 消息Event
 */
public class MessageEvent extends BaseEvent{

    /**
     * 获取未读信息数，获取我的消息，获取消息详情，一键已读，一键删除
     */
    public enum EventType{FETCH_UNREAD_NUM_SUCCESS,FETCH_UNREAD_NUM_FAILED,
        FETCH_MY_MESSAGE_SUCCESS,FETCH_MY_MESSAGE_FAILED,
        FETCH_MY_MESSAGE_MORE_SUCCESS,FETCH_MY_MESSAGE_MORE_FAILED,
        FETCH_MY_MESSAGE_DETAIL_SUCCESS,FETCH_MY_MESSAGE_DETAIL_FAILED,
        READ_ALL_MESSAGE_SUCCESS,READ_ALL_MESSAGE_FAILED,
        DELETE_ALL_MESSAGE_SUCCESS,DELETE_ALL_MESSAGE_FAILED
    }

    private Unread unread ;
    private Message message ;
    private MessageDetail messageDetail ;
    private EventType event ;

    /**
     * With no payload, every payload getter returns null.
     */
    public MessageEvent(EventType event, String msg) {
        super(msg);
        this.event = event ;
    }

    /**
     * Stores the payload in the field that matches its runtime class among Unread, Message and
     * MessageDetail; null or any other class leaves all three null.
     */
    public MessageEvent(EventType event, String msg, Object object) {
        super(msg);
        this.event = event ;
        if (object instanceof Unread){
            this.unread = (Unread)object ;
        }else if (object instanceof Message){
            this.message = (Message)object ;
        }else if (object instanceof MessageDetail){
            this.messageDetail = (MessageDetail)object ;
        }
    }

    public Unread getUnread() {
        return unread;
    }
    public Message getMessage() {
        return message;
    }
    public MessageDetail getMessageDetail() {
        return messageDetail;
    }
    public EventType getEvent() {
        return event;
    }
}
