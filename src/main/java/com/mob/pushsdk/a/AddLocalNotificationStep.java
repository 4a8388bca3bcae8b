package com.mob.pushsdk.a;

import com.mob.pushsdk.MobPushLocalNotification;

class AddLocalNotificationStep extends PushClient.Step {
	final PushClient client;
	final MobPushLocalNotification notification;

	AddLocalNotificationStep(PushClient owner, String op, MobPushLocalNotification mobPushLocalNotification) {
		owner.super(op);
		client = owner;
		notification = mobPushLocalNotification;
	}

	@Override
	boolean run(boolean connected) throws Throwable {
		// The notification is passed on only when connected; otherwise false without calling client.service.
		return connected && client.service.addLocalNotification(notification);
	}

}
