// Stand-in for MobPush internals: the client behind MobPush. Each call runs as one of the steps (subclasses of
// PushClient.Step) against the local push service PushService, through StepRunner/ConnectionCallback; receivers
// are kept in the map receivers and reached through receiverProxy (ReceiverProxyHandler/ReceiverCall), on the
// main thread.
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

public class PushClient {
    private static PushClient instance;
    /** The local push service; null until MobSDK.init gave a context (steps then run as disconnected). */
    PushService service;
    /** Hands each receiver call to every receiver in receivers. */
    final MobPushReceiver receiverProxy;
    final Map<MobPushReceiver, MobPushReceiver> receivers = new ConcurrentHashMap<>();

    private PushClient() {
        receiverProxy = (MobPushReceiver) Proxy.newProxyInstance(MobPushReceiver.class.getClassLoader(),
                new Class[]{MobPushReceiver.class}, new ReceiverProxyHandler(this));
    }

    public static synchronized PushClient getInstance() {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    /** One push operation; run(connected) runs it. */
    abstract class Step {
        final String op;

        Step(String op) {
            this.op = op;
        }

        abstract boolean run(boolean connected) throws Throwable;
    }

    public void addReceiver(MobPushReceiver receiver) {
        receivers.put(receiver, receiver);
    }

    public void removeReceiver(MobPushReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Runs operation op (a MobPush method name) with its argument. */
    public void run(String op, Object arg) {
        Step step;
        switch (op) {
            case "getRegistrationId": step = new GetRegistrationIdStep(this, op, (MobPushCallback) arg); break;
            case "addLocalNotification": step = new AddLocalNotificationStep(this, op, (MobPushLocalNotification) arg); break;
            case "removeLocalNotification": step = new RemoveLocalNotificationStep(this, op, (Integer) arg); break;
            case "clearLocalNotifications": step = new ClearLocalNotificationsStep(this, op); break;
            case "setAlias": step = new SetAliasStep(this, op, (String) arg); break;
            case "deleteAlias": step = new DeleteAliasStep(this, op); break;
            case "getAlias": step = new GetAliasStep(this, op); break;
            case "stopPush": step = new StopPushStep(this, op); break;
            case "restartPush": step = new RestartPushStep(this, op); break;
            default: step = new CleanTagsStep(this, op); break;
        }
        synchronized (this) {
            Context ctx = MobSDK.getContext();
            if (ctx != null && (service == null || service.ctx != ctx)) {
                if (service != null) {
                    service.close();
                }
                service = new PushService(ctx, receiverProxy);
            }
        }
        Message msg = Message.obtain();
        msg.obj = service != null;
        new Handler(Looper.getMainLooper(), new ConnectionCallback(this, new StepRunner(this, step))).sendMessage(msg);
    }
}
