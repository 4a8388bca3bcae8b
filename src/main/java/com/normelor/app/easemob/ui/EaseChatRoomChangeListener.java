package com.normelor.app.easemob.ui;

import com.hyphenate.EMChatRoomChangeListener;

/**
 * Base for the app's chat room listeners.
 */
public abstract class EaseChatRoomChangeListener implements EMChatRoomChangeListener {
}
