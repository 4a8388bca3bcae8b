package com.mob.pushsdk.a;

class SetAliasStep extends PushClient.Step {
	final PushClient client;
	final String alias;

	SetAliasStep(PushClient owner, String op, String alias) {
		owner.super(op);
		client = owner;
		this.alias = alias;
	}

	@Override
	boolean run(boolean connected) throws Throwable {
		// The alias is passed on only when connected; otherwise false.
		return connected && client.service.setAlias(alias);
	}

}
