/*
 * Wraps android.util.Log.d with a tag that is fixed when getLogger creates the instance.
 */
package com.normelor.app.util;

import android.util.Log;

/**
 * Tagged debug logger over android.util.Log.
 */
public class MyLog {
    private final String tag;

    private MyLog(String tag) {
        this.tag = tag;
    }

    public static MyLog getLogger(String tag) {
        return new MyLog(tag);
    }

    public void d(String msg) {
        // String.valueOf turns a null message into "null", which Log.d can print.
        Log.d(tag, String.valueOf(msg));
    }
}
