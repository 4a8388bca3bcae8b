package com.mob.pushsdk.a;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Method;
import java.util.Map;

class ah implements Handler.Callback {
	final ag d;
	final Method a;
	final Map.Entry b;
	final Object[] c;

	ah(ag owner, Method method, Map.Entry entry, Object[] args) {
		d = owner;
		a = method;
		b = entry;
		c = args;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any exception from a target is logged and swallowed, so the other targets still receive
		// their call.
		try {
			a.invoke(b.getValue(), c);
		} catch (Throwable t) {
			com.mob.pushsdk.biz.e.b().d(t);
		}
		return false;
	}
}
