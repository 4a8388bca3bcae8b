package com.mob.pushsdk.a;

import com.mob.pushsdk.biz.PushState;
import com.mob.tools.utils.UIHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/** Forwards each proxied call to every registered target on the UI thread. */
class ReceiverProxyHandler implements InvocationHandler {
	final PushClient client;

	ReceiverProxyHandler(PushClient owner) {
		client = owner;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// When PushState.isStopped() is true the call is dropped; otherwise every entry gets its own message, all
		// sharing one args array.
		if (!PushState.isStopped()) {
			for (Map.Entry entry : client.receivers.entrySet()) {
				UIHandler.sendEmptyMessage(0, new ReceiverCall(this, method, entry, args));
			}
		}
		// Always returns null, so proxied methods must not return a primitive.
		return null;
	}
}
