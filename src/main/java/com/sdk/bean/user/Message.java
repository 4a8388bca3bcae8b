/*
 * Holds the user's messages. Only MessagesBean is Serializable, so a single message can be
 * serialized on its own. Status is its one field with a setter, so callers can change a message's
 * status string, for example to "read".
 */
package com.sdk.bean.user;

import java.io.Serializable;
import java.util.List;

/**
 * @usage 我的消息
 */
public class Message {
    private List<MessagesBean> messages;

    public List<MessagesBean> getMessages() { return messages; }

    public static class MessagesBean implements Serializable {
        private String id;
        private String create_time;
        private String message_info;
        private String status; //"unread" / "read"

        public String getId() { return id; }

        public String getCreate_time() { return create_time; }

        public String getMessage_info() { return message_info; }

        public String getStatus() { return status; }

        public void setStatus(String status) { this.status = status; }
    }
}
