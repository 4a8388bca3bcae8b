package com.mob.pushsdk.a;

import com.mob.tools.utils.UIHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/** Forwards each proxied call to every registered target on the UI thread. */
class ag implements InvocationHandler {
	final u a;

	ag(u owner) {
		a = owner;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// When g.c() is true the call is dropped; otherwise every entry gets its own message, all
		// sharing one args array.
		if (!com.mob.pushsdk.biz.g.c()) {
			for (Map.Entry en : a.c.entrySet()) {
				UIHandler.sendEmptyMessage(0, new ah(this, method, en, args));
			}
		}
		// Always returns null, so proxied methods must not return a primitive.
		return null;
	}
}
