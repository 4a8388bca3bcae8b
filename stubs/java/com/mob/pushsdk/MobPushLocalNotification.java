// Stand-in for MobPush's com.mob.pushsdk.MobPushLocalNotification: a notification the app asks to show.
package com.mob.pushsdk;

public class MobPushLocalNotification extends MobPushNotifyMessage {
    private int notificationId;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
