/*
 * Base class holding the message text that the event subclasses share.
 */
package com.sdk.event;

/**
 * 所有事件的基类, msg 为提示信息
 */
public class BaseEvent {
    protected String msg;

    public BaseEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
