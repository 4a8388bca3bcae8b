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

    public static void removeLocalNotification(int notificationId) {
        u.b().run("removeLocalNotification", notificationId);
    }

    public static void clearLocalNotifications() {
        u.b().run("clearLocalNotifications", null);
    }

    public static void setAlias(String alias) {
        u.b().run("setAlias", alias);
    }

    public static void deleteAlias() {
        u.b().run("deleteAlias", null);
    }

    public static void getAlias() {
        u.b().run("getAlias", null);
    }

    public static void cleanTags() {
        u.b().run("cleanTags", null);
    }

    public static void stopPush() {
        u.b().run("stopPush", null);
    }

    public static void restartPush() {
        u.b().run("restartPush", null);
    }
}
