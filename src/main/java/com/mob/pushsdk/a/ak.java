package com.mob.pushsdk.a;

import com.mob.pushsdk.MobPushCallback;

class ak extends u.a {
	final u b;
	final MobPushCallback a;

	ak(u owner, String op, MobPushCallback callback) {
		owner.super(op);
		b = owner;
		a = callback;
	}

	@Override
	boolean a(boolean connected) throws Throwable {
		// Always returns true; when disconnected a non-null callback receives null instead.
		if (connected) {
			b.a.a(a);
		} else {
			if (a != null) {
				a.onCallback(null);
			}
		}
		return true;
	}

}
