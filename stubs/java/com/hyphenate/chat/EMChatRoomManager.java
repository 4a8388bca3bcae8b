// Stand-in for the Easemob IM SDK's com.hyphenate.chat.EMChatRoomManager: joins, leaves and reads rooms of the
// chat service (/im/room/*, /im/rooms) and keeps the room listeners that EMClient's poll thread calls.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final EMClient client;
    final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                EMChatRoom room;
                try {
                    room = new EMChatRoom(client.call(false, "im/room/join", "room", roomId));
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                callback.onSuccess(room);
            }
        });
    }

    /** Leaves in the background; an empty id (no room yet) is ignored. */
    public void leaveChatRoom(final String roomId) {
        if (roomId == null || roomId.isEmpty()) {
            return;
        }
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    client.call(false, "im/room/leave", "room", roomId);
                } catch (HyphenateException e) {
                    Log.w(EMClient.TAG, "leave " + roomId + ": " + e.getMessage());
                }
            }
        });
    }

    /** Blocking: the room with its current member count. */
    public EMChatRoom fetchChatRoomFromServer(String roomId) throws HyphenateException {
        return new EMChatRoom(client.call(true, "im/room/info", "room", roomId));
    }

    /** Blocking: one page of the rooms; cursor null or "" starts at the first. */
    public EMCursorResult<EMChatRoom> fetchPublicChatRoomsFromServer(int pageSize, String cursor) throws HyphenateException {
        JSONObject data = client.call(true, "im/rooms", "page_size", String.valueOf(pageSize),
                "cursor", cursor == null ? "" : cursor);
        List<EMChatRoom> rooms = new ArrayList<>();
        JSONArray list = data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            rooms.add(new EMChatRoom(list.optJSONObject(i)));
        }
        return new EMCursorResult<>(rooms);
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }
}
