/*
 * Wraps a single message in the same MessagesBean shape the list uses.
 */
package com.sdk.bean.user;

/**
 * @usage 消息详情
 */
public class MessageDetail {
    private Message.MessagesBean message;

    public Message.MessagesBean getMessage() { return message; }
}
