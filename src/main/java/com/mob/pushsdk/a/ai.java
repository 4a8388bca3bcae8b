package com.mob.pushsdk.a;

class ai extends u.a {
	final u a;

	ai(u owner, String op) {
		owner.super(op);
		a = owner;
	}

	@Override
	public boolean a(boolean connected) throws Throwable {
		// a.a.a() runs only when connected; otherwise false is returned.
		return connected && a.a.a();
	}

}
