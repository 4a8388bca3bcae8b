package com.normelor.app.easemob.ui;

import com.hyphenate.EMMessageListener;

/**
 * Base for the app's chat message listeners.
 */
public abstract class EaseMessageListener implements EMMessageListener {
}
