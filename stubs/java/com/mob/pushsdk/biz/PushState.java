// Stand-in for MobPush internals: whether push is stopped (isStopped()); calls to receivers are then dropped.
package com.mob.pushsdk.biz;

public class PushState {
    private static volatile boolean stopped;

    public static boolean isStopped() {
        return stopped;
    }

    public static void setStopped(boolean stop) {
        stopped = stop;
    }
}
