package com.normelor.app.easemob.ui;

import com.hyphenate.EMGroupChangeListener;

/**
 * Base for the app's group listeners.
 */
public abstract class EaseGroupListener implements EMGroupChangeListener {
}
