// Stand-in for the Easemob IM SDK's com.hyphenate.chat.EMChatRoom: a room as the chat service reports it.
package com.hyphenate.chat;

import org.json.JSONObject;

public class EMChatRoom {
    private final String id, name;
    private final int memberCount;

    EMChatRoom(JSONObject o) {
        id = o.optString("id");
        name = o.optString("name");
        memberCount = o.optInt("member_count");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Members in the room, the current user included. */
    public int getAffiliationsCount() {
        return memberCount;
    }
}
