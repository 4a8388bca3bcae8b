package com.mob.pushsdk.a;

class DeleteAliasStep extends PushClient.Step {
	final PushClient client;

	DeleteAliasStep(PushClient owner, String op) {
		owner.super(op);
		client = owner;
	}

	@Override
	boolean run(boolean connected) throws Throwable {
		// client.service.deleteAlias() runs only when connected; otherwise false is returned.
		return connected && client.service.deleteAlias();
	}

}
