// Stand-in for the Easemob IM SDK's com.hyphenate.chat.EMTextMessageBody.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    public EMTextMessageBody(String message) {
        super(message);
    }

    public String getMessage() {
        return text;
    }
}
