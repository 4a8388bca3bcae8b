package com.mob.pushsdk.a;

class GetAliasStep extends PushClient.Step {
	final PushClient client;

	GetAliasStep(PushClient owner, String op) {
		owner.super(op);
		client = owner;
	}

	@Override
	boolean run(boolean connected) throws Throwable {
		// client.service.getAlias() runs only when connected; otherwise false is returned.
		return connected && client.service.getAlias();
	}

}
