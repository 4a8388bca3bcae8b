// Stand-in for MobPush internals: com.mob.pushsdk.a.u, the client behind MobPush. Each call runs as one of the
// first commit's steps (aa..an, subclasses of u.a) against the local push service bh, through ae/af; receivers
// are kept in c and reached through the proxy b (ag/ah), on the main thread.
package com.mob.pushsdk.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushLocalNotification;
import com.mob.pushsdk.MobPushReceiver;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class u {
    private static u instance;
    /** The local push service; null until MobSDK.init gave a context (steps then run as disconnected). */
    bh a;
    /** Hands each receiver call to every receiver in c. */
    final MobPushReceiver b;
    final Map<MobPushReceiver, MobPushReceiver> c = new ConcurrentHashMap<>();

    private u() {
        b = (MobPushReceiver) Proxy.newProxyInstance(MobPushReceiver.class.getClassLoader(),
                new Class[]{MobPushReceiver.class}, new ag(this));
    }

    public static synchronized u b() {
        if (instance == null) {
            instance = new u();
        }
        return instance;
    }

    /** One push operation; a(connected) runs it. */
    abstract class a {
        final String c;

        a(String op) {
            c = op;
        }

        abstract boolean a(boolean connected) throws Throwable;
    }

    static void access$7200(u owner, bh.a listener) {
        listener.b();
    }

    public void addReceiver(MobPushReceiver receiver) {
        c.put(receiver, receiver);
    }

    public void removeReceiver(MobPushReceiver receiver) {
        c.remove(receiver);
    }

    /** Runs operation op (a MobPush method name) with its argument. */
    public void run(String op, Object arg) {
        a step;
        switch (op) {
            case "getRegistrationId": step = new ak(this, op, (MobPushCallback) arg); break;
            case "addLocalNotification": step = new ab(this, op, (MobPushLocalNotification) arg); break;
            case "removeLocalNotification": step = new ac(this, op, (Integer) arg); break;
            case "clearLocalNotifications": step = new aa(this, op); break;
            case "setAlias": step = new al(this, op, (String) arg); break;
            case "deleteAlias": step = new ad(this, op); break;
            case "getAlias": step = new am(this, op); break;
            case "stopPush": step = new ai(this, op); break;
            case "restartPush": step = new aj(this, op); break;
            default: step = new an(this, op); break;
        }
        synchronized (this) {
            Context ctx = MobSDK.getContext();
            if (ctx != null && (a == null || a.ctx != ctx)) {
                if (a != null) {
                    a.close();
                }
                a = new bh(ctx, b);
            }
        }
        Message msg = Message.obtain();
        msg.obj = a != null;
        new Handler(Looper.getMainLooper(), new af(this, new ae(this, step))).sendMessage(msg);
    }
}
