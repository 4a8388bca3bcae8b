package com.mob.pushsdk.a;

class ad extends u.a {
	final u a;

	ad(u owner, String op) {
		owner.super(op);
		a = owner;
	}

	@Override
	boolean a(boolean connected) throws Throwable {
		// a.a.h() runs only when connected; otherwise false is returned.
		return connected && a.a.h();
	}

}
