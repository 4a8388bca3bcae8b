package com.mob.pushsdk.a;

class aj extends u.a {
	final u a;

	aj(u owner, String op) {
		owner.super(op);
		a = owner;
	}

	@Override
	public boolean a(boolean connected) throws Throwable {
		// a.a.b() runs only when connected; otherwise false is returned.
		return connected && a.a.b();
	}

}
