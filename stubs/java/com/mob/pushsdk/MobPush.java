// Stand-in for MobPush's public entry class com.mob.pushsdk.MobPush; each call is run by com.mob.pushsdk.a.u.
// Needs com.mob.MobSDK.init(Context) first, else getRegistrationId answers null.
package com.mob.pushsdk;

import com.mob.pushsdk.a.u;

public class MobPush {
    public static void addPushReceiver(MobPushReceiver receiver) {
        u.b().addReceiver(receiver);
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        u.b().removeReceiver(receiver);
    }

    public static void getRegistrationId(MobPushCallback<String> callback) {
        u.b().run("getRegistrationId", callback);
    }

    public static void addLocalNotification(MobPushLocalNotification notification) {
        u.b().run("addLocalNotification", notification);
    }
}
