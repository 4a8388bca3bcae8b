// Stand-in for the Easemob IM SDK's com.hyphenate.chat.EMGroupManager. The chat service has no groups.
package com.hyphenate.chat;

public class EMGroupManager {
    /** Nothing to load: the chat service has no groups. */
    public void loadAllGroups() {
    }
}
