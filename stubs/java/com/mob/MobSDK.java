// Stand-in for MobSDK's entry class (com.mob.MobSDK): keeps the application context for ShareSDK and MobPush.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile Context context;

    /** Called once by the app's start code. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
