package com.mob.pushsdk.a;

class an extends u.a {
	final u a;

	an(u owner, String op) {
		owner.super(op);
		a = owner;
	}

	@Override
	boolean a(boolean connected) throws Throwable {
		// a.a.e() runs only when connected; otherwise false is returned.
		return connected && a.a.e();
	}

}
