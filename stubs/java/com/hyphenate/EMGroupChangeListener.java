// Stand-in for the Easemob IM SDK's com.hyphenate.EMGroupChangeListener (the chat service has no groups; never called).
package com.hyphenate;

public interface EMGroupChangeListener {
    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroyed(String groupId, String groupName);
}
