/*
 * Wraps android.util.Log.d with a tag that is fixed when getLogger creates the instance.
 */
package com.normelor.app.util;

import android.util.Log;

/**
 * Tagged debug logger over android.util.Log.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void d(String msg) {
        // String.valueOf turns a null message into "null", which Log.d can print.
        Log.d(tag, String.valueOf(msg));
    }
}
