package com.mob.pushsdk.a;

/** Runs a pending step once the connection state is known. */
class ae implements bh.a {
	final u b;
	final u.a a;

	ae(u owner, u.a listener) {
		b = owner;
		a = listener;
	}

	@Override
	public void a() {
		// If the step throws with true it is rerun with false. Its return value is ignored, so
		// "success" follows any non-throwing run.
		if (b.a != null) {
			try {
				a.a(true);
				com.mob.pushsdk.biz.e.b().d(a.c + " success");
			} catch (Throwable t) {
				com.mob.pushsdk.biz.e.b().d(t);
				com.mob.pushsdk.biz.e.b().d(a.c + " failed");
				try {
					a.a(false);
				} catch (Throwable t1) {
					com.mob.pushsdk.biz.e.b().d(t1);
				}
			}
		} else {
			// With b.a null the step runs once, with false.
			try {
				com.mob.pushsdk.biz.e.b().d(a.c + " failed");
				a.a(false);
			} catch (Throwable t) {
				com.mob.pushsdk.biz.e.b().d(t);
			}
		}
	}

	@Override
	public void b() {
		com.mob.pushsdk.biz.e.b().d(a.c + " disconnected");
		try {
			a.a(false);
		} catch (Throwable t) {
			com.mob.pushsdk.biz.e.b().d(t);
		}
	}

}
