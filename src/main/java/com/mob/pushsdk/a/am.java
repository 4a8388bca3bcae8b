package com.mob.pushsdk.a;

class am extends u.a {
	final u a;

	am(u owner, String op) {
		owner.super(op);
		a = owner;
	}

	@Override
	boolean a(boolean connected) throws Throwable {
		// a.a.d() runs only when connected; otherwise false is returned.
		return connected && a.a.d();
	}

}
