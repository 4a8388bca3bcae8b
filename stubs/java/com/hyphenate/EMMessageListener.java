// Stand-in for the Easemob IM SDK's com.hyphenate.EMMessageListener: the two deliveries the stand-in makes.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);
}
