package com.mob.pushsdk.a;

class al extends u.a {
	final u b;
	final String a;

	al(u owner, String op, String target) {
		owner.super(op);
		b = owner;
		a = target;
	}

	@Override
	boolean a(boolean connected) throws Throwable {
		// The target string is passed on only when connected; otherwise false.
		return connected && b.a.a(a);
	}

}
