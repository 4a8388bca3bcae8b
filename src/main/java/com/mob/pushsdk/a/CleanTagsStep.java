package com.mob.pushsdk.a;

class CleanTagsStep extends PushClient.Step {
	final PushClient client;

	CleanTagsStep(PushClient owner, String op) {
		owner.super(op);
		client = owner;
	}

	@Override
	boolean run(boolean connected) throws Throwable {
		// client.service.cleanTags() runs only when connected; otherwise false is returned.
		return connected && client.service.cleanTags();
	}

}
