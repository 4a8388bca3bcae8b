/*
 * Calls method reflectively on the entry's value with the stored args when its message is handled,
 * logging anything thrown, including the method's own exceptions.
 */
package com.mob.pushsdk.a;

import android.os.Handler;
import android.os.Message;

import com.mob.pushsdk.biz.PushLog;

import java.lang.reflect.Method;
import java.util.Map;

class ReceiverCall implements Handler.Callback {
	final ReceiverProxyHandler handler;
	final Method method;
	final Map.Entry entry;
	final Object[] args;

	ReceiverCall(ReceiverProxyHandler owner, Method method, Map.Entry entry, Object[] args) {
		handler = owner;
		this.method = method;
		this.entry = entry;
		this.args = args;
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			method.invoke(entry.getValue(), args);
		} catch (Throwable t) {
			PushLog.getInstance().log(t);
		}
		// Returning false lets the Handler go on to its own handleMessage for the same message.
		return false;
	}
}
