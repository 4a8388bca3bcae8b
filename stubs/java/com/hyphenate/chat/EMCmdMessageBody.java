// Stand-in for the Easemob IM SDK's com.hyphenate.chat.EMCmdMessageBody: a command (e.g. vom_change, vom_finished).
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    public EMCmdMessageBody(String action) {
        super(action);
    }

    public String action() {
        return text;
    }
}
