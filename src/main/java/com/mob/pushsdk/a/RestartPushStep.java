package com.mob.pushsdk.a;

class RestartPushStep extends PushClient.Step {
	final PushClient client;

	RestartPushStep(PushClient owner, String op) {
		owner.super(op);
		client = owner;
	}

	@Override
	public boolean run(boolean connected) throws Throwable {
		// client.service.restartPush() runs only when connected; otherwise false is returned.
		return connected && client.service.restartPush();
	}

}
