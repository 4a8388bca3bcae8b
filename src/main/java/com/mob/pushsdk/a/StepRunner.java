/*
 * On connect, runs the step with true if client.service is set; anything it throws is logged and
 * the step runs again with false. Without a service, or on disconnect, it runs once with false.
 */
package com.mob.pushsdk.a;

import com.mob.pushsdk.biz.PushLog;

/** Runs a pending step once the connection state is known. */
class StepRunner implements PushService.ConnectionListener {
	final PushClient client;
	final PushClient.Step step;

	StepRunner(PushClient owner, PushClient.Step step) {
		client = owner;
		this.step = step;
	}

	@Override
	public void onConnected() {
		if (client.service != null) {
			try {
				step.run(true);
				// The boolean run returns is ignored, so success here means only that nothing was
				// thrown.
				PushLog.getInstance().log(step.op + " success");
			} catch (Throwable t) {
				PushLog.getInstance().log(t);
				PushLog.getInstance().log(step.op + " failed");
				try {
					// For steps such as SetAliasStep, run(false) returns false without calling
					// client.service.
					step.run(false);
				} catch (Throwable retryError) {
					PushLog.getInstance().log(retryError);
				}
			}
		} else {
			// With client.service null the step runs once, with false.
			try {
				PushLog.getInstance().log(step.op + " failed");
				step.run(false);
			} catch (Throwable t) {
				PushLog.getInstance().log(t);
			}
		}
	}

	@Override
	public void onDisconnected() {
		PushLog.getInstance().log(step.op + " disconnected");
		try {
			step.run(false);
		} catch (Throwable t) {
			PushLog.getInstance().log(t);
		}
	}

}
