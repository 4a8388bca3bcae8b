package com.mob.pushsdk.a;

class RemoveLocalNotificationStep extends PushClient.Step {
	final PushClient client;
	final int id;

	RemoveLocalNotificationStep(PushClient owner, String op, int id) {
		owner.super(op);
		client = owner;
		this.id = id;
	}

	@Override
	boolean run(boolean connected) throws Throwable {
		// The stored id is passed on only when connected; otherwise false.
		return connected && client.service.removeLocalNotification(id);
	}

}
