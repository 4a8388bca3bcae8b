package com.mob.pushsdk.a;

class ac extends u.a {
	final u b;
	final int a;

	ac(u owner, String op, int index) {
		owner.super(op);
		b = owner;
		a = index;
	}

	@Override
	boolean a(boolean connected) throws Throwable {
		// The stored index is passed on only when connected; otherwise false.
		return connected && b.a.a(a);
	}

}
