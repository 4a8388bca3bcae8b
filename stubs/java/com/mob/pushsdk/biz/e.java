// Stand-in for MobPush internals: com.mob.pushsdk.biz.e, the SDK's log (b() gives the logger).
package com.mob.pushsdk.biz;

import android.util.Log;

public class e {
    private static final e LOG = new e();

    public static e b() {
        return LOG;
    }

    public void d(String msg) {
        Log.d("MobPush", msg);
    }

    public void d(Throwable t) {
        Log.w("MobPush", t);
    }
}
