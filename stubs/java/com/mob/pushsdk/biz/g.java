// Stand-in for MobPush internals: com.mob.pushsdk.biz.g, whether push is stopped (c()); calls to receivers are then dropped.
package com.mob.pushsdk.biz;

public class g {
    private static volatile boolean stopped;

    public static boolean c() {
        return stopped;
    }

    public static void a(boolean stop) {
        stopped = stop;
    }
}
