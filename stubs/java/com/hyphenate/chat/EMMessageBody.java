// Stand-in for the Easemob IM SDK's com.hyphenate.chat.EMMessageBody: the text or the command action.
package com.hyphenate.chat;

public abstract class EMMessageBody {
    final String text;

    EMMessageBody(String text) {
        this.text = text;
    }
}
