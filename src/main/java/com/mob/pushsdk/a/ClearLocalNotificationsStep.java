package com.mob.pushsdk.a;

class ClearLocalNotificationsStep extends PushClient.Step {
	final PushClient client;

	ClearLocalNotificationsStep(PushClient owner, String op) {
		owner.super(op);
		client = owner;
	}

	@Override
	boolean run(boolean connected) throws Throwable {
		// client.service.clearLocalNotifications() runs only when connected; otherwise false is returned.
		return connected && client.service.clearLocalNotifications();
	}

}
