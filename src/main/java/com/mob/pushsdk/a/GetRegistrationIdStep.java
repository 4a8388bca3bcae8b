/*
 * Step that asks client.service for the registration id; the id comes back through the callback,
 * not through run's return value.
 */
package com.mob.pushsdk.a;

import com.mob.pushsdk.MobPushCallback;

class GetRegistrationIdStep extends PushClient.Step {
	final PushClient client;
	final MobPushCallback callback;

	GetRegistrationIdStep(PushClient owner, String op, MobPushCallback callback) {
		owner.super(op);
		client = owner;
		this.callback = callback;
	}

	@Override
	boolean run(boolean connected) throws Throwable {
		// Always returns true; when disconnected a non-null callback receives null instead.
		if (connected) {
			// The callback, null or not, is passed on as given.
			client.service.getRegistrationId(callback);
		} else {
			if (callback != null) {
				callback.onCallback(null);
			}
		}
		return true;
	}

}
