package com.mob.pushsdk.a;

import android.os.Handler;
import android.os.Message;

class af implements Handler.Callback {
	final u b;
	final bh.a a;

	af(u owner, bh.a listener) {
		b = owner;
		a = listener;
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			if (a != null) {
				// msg.obj carries the connection result
				if (msg != null && (Boolean) msg.obj) {
					a.a();
				} else {
					u.access$7200(b, a);
				}
			}
		} catch (Throwable t) {
			com.mob.pushsdk.biz.e.b().d(t);
			u.access$7200(b, a);
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}
}
