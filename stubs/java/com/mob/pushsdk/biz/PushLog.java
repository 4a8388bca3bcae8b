// Stand-in for MobPush internals: the SDK's log (getInstance() gives the logger).
package com.mob.pushsdk.biz;

import android.util.Log;

public class PushLog {
    private static final PushLog LOG = new PushLog();

    public static PushLog getInstance() {
        return LOG;
    }

    public void log(String msg) {
        Log.d("MobPush", msg);
    }

    public void log(Throwable t) {
        Log.w("MobPush", t);
    }
}
