package com.mob.pushsdk.a;

import com.mob.pushsdk.MobPushLocalNotification;

class ab extends u.a {
	final u b;
	final MobPushLocalNotification a;

	ab(u owner, String op, MobPushLocalNotification mobPushLocalNotification) {
		owner.super(op);
		b = owner;
		a = mobPushLocalNotification;
	}

	@Override
	boolean a(boolean connected) throws Throwable {
		// The notification is passed on only when connected; otherwise false without calling b.a.
		return connected && b.a.a(a);
	}

}
