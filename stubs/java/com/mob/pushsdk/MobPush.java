// Stand-in for MobPush's public entry class com.mob.pushsdk.MobPush; each call is run by com.mob.pushsdk.a.PushClient.
// Needs com.mob.MobSDK.init(Context) first, else getRegistrationId answers null.
package com.mob.pushsdk;

import com.mob.pushsdk.a.PushClient;

public class MobPush {
    public static void addPushReceiver(MobPushReceiver receiver) {
        PushClient.getInstance().addReceiver(receiver);
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        PushClient.getInstance().removeReceiver(receiver);
    }

    public static void getRegistrationId(MobPushCallback<String> callback) {
        PushClient.getInstance().run("getRegistrationId", callback);
    }

    public static void addLocalNotification(MobPushLocalNotification notification) {
        PushClient.getInstance().run("addLocalNotification", notification);
    }
}
