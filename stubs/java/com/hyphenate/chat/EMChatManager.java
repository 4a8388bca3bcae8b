// Stand-in for the Easemob IM SDK's com.hyphenate.chat.EMChatManager: sends to a room (/im/send) and keeps the
// message listeners that EMClient's poll thread calls.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** Sends in the background; the message's status callback (if set by then) gets the outcome. */
    public void sendMessage(final EMMessage message) {
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                HyphenateException error = null;
                try {
                    client.call(false, "im/send", "to", message.to,
                            "type", message.type == EMMessage.Type.CMD ? "cmd" : "txt", "body", message.body.text,
                            "attrs", new JSONObject(message.attributes).toString());
                } catch (HyphenateException e) {
                    error = e;
                }
                EMCallBack cb = message.statusCallback;
                if (cb != null) {
                    if (error == null) {
                        cb.onSuccess();
                    } else {
                        cb.onError(error.getErrorCode(), error.getMessage());
                    }
                }
            }
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Nothing to load: conversations are not kept on the device. */
    public void loadAllConversations() {
    }
}
