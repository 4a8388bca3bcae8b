// Stand-in for the Easemob IM SDK's com.hyphenate.chat.EMMessage: a text or command message with string attributes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EMMessage {
    /**
     * Only TXT and CMD here; the real EMMessage.Type also has IMAGE, VOICE, VIDEO, LOCATION, FILE
     * and CUSTOM.
     */
    public enum Type {TXT, CMD}

    /**
     * Just ChatRoom, whereas the real ChatType also has Chat and GroupChat.
     */
    public enum ChatType {ChatRoom}

    final Type type;
    final EMMessageBody body;
    final String to;
    final Map<String, String> attributes = new HashMap<>();
    volatile EMCallBack statusCallback;

    private EMMessage(Type type, EMMessageBody body, String to) {
        this.type = type;
        this.body = body;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    /** A message from /im/poll. */
    static EMMessage received(JSONObject o) {
        boolean cmd = "cmd".equals(o.optString("type"));
        String body = o.optString("body");
        EMMessage m = new EMMessage(cmd ? Type.CMD : Type.TXT,
                cmd ? new EMCmdMessageBody(body) : new EMTextMessageBody(body), o.optString("to"));
        JSONObject attrs = o.optJSONObject("attrs");
        if (attrs != null) {
            for (Iterator<String> keys = attrs.keys(); keys.hasNext(); ) {
                String k = keys.next();
                m.attributes.put(k, attrs.optString(k));
            }
        }
        return m;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** The chat service has rooms only, so every message goes to a room. */
    public void setChatType(ChatType chatType) {
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value == null ? "" : value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String v = attributes.get(key);
        return v != null ? v : defaultValue;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }
}
