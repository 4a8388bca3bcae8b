package com.mob.pushsdk.a;

class aa extends u.a {
	final u a;

	aa(u owner, String op) {
		owner.super(op);
		a = owner;
	}

	@Override
	boolean a(boolean connected) throws Throwable {
		// a.a.g() runs only when connected; otherwise false is returned.
		return connected && a.a.g();
	}

}
