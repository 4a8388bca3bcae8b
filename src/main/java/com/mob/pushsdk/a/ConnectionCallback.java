/*
 * Handler callback that reports a connection-state message to a PushService.ConnectionListener as
 * onConnected or onDisconnected.
 */
package com.mob.pushsdk.a;

import android.os.Handler;
import android.os.Message;

import com.mob.pushsdk.biz.PushLog;

class ConnectionCallback implements Handler.Callback {
	final PushClient client;
	final PushService.ConnectionListener listener;

	ConnectionCallback(PushClient owner, PushService.ConnectionListener listener) {
		client = owner;
		this.listener = listener;
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			if (listener != null) {
				// msg.obj carries the connection result
				if (msg != null && (Boolean) msg.obj) {
					listener.onConnected();
				} else {
					listener.onDisconnected();
				}
			}
		} catch (Throwable t) {
			// A null or non-Boolean msg.obj throws on the cast and lands here, so it counts as
			// disconnected.
			PushLog.getInstance().log(t);
			listener.onDisconnected();
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}
}
