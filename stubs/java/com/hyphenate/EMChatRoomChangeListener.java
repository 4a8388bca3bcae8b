// Stand-in for the Easemob IM SDK's com.hyphenate.EMChatRoomChangeListener: the room events the chat service sends.
package com.hyphenate;

public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);
}
