package com.mob.pushsdk.a;

class StopPushStep extends PushClient.Step {
	final PushClient client;

	StopPushStep(PushClient owner, String op) {
		owner.super(op);
		client = owner;
	}

	@Override
	public boolean run(boolean connected) throws Throwable {
		// client.service.stopPush() runs only when connected; otherwise false is returned.
		return connected && client.service.stopPush();
	}

}
