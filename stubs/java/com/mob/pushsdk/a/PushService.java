// Stand-in for MobPush internals: the push service that PushClient's steps call. It lives on the device: a
// registration id made once and kept, the alias, and local notifications shown by the system, whose opening is
// handed to the receivers. A ConnectionListener is told whether the service is connected.
package com.mob.pushsdk.a;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushLocalNotification;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.mob.pushsdk.biz.PushState;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

class PushService {
    interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private static final String CHANNEL = "mobpush";
    final Context ctx;
    private final SharedPreferences sp;
    private final MobPushReceiver out;
    private final NotificationManager nm;
    private final String openedAction;
    private final Set<Integer> shown = new CopyOnWriteArraySet<>();
    private final BroadcastReceiver opened;

    PushService(Context context, MobPushReceiver receivers) {
        ctx = context;
        out = receivers;
        sp = context.getSharedPreferences("mobpush", Context.MODE_PRIVATE);
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PushState.setStopped(sp.getBoolean("stopped", false));
        openedAction = context.getPackageName() + ".mobpush.OPENED";
        opened = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                MobPushNotifyMessage msg = new MobPushNotifyMessage();
                msg.setTitle(intent.getStringExtra("title"));
                msg.setContent(intent.getStringExtra("content"));
                shown.remove(intent.getIntExtra("id", 0));
                out.onNotifyMessageOpenedReceive(ctx, msg);
            }
        };
        IntentFilter filter = new IntentFilter(openedAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(opened, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(opened, filter);
        }
    }

    /** Stops listening for openings (when PushClient moves to another context). */
    void close() {
        try {
            ctx.unregisterReceiver(opened);
        } catch (IllegalArgumentException alreadyGone) {
            // the old context no longer holds it
        }
    }

    /** Registration id: made on first use and kept. */
    void getRegistrationId(MobPushCallback<String> callback) {
        String id = sp.getString("rid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("rid", id).apply();
        }
        if (callback != null) {
            callback.onCallback(id);
        }
    }

    /** Shows a local notification; opening it reaches the receivers' onNotifyMessageOpenedReceive. */
    boolean addLocalNotification(MobPushLocalNotification notification) {
        if (PushState.isStopped() || nm == null) {
            return false;
        }
        int id = notification.getNotificationId();
        Intent intent = new Intent(openedAction).setPackage(ctx.getPackageName()).putExtra("id", id)
                .putExtra("title", notification.getTitle()).putExtra("content", notification.getContent());
        PendingIntent pi = PendingIntent.getBroadcast(ctx, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(ctx, CHANNEL);
        } else {
            builder = new Notification.Builder(ctx);
        }
        int icon = ctx.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(notification.getTitle()).setContentText(notification.getContent())
                .setContentIntent(pi).setAutoCancel(true);
        nm.notify(id, builder.build());
        shown.add(id);
        out.onNotifyMessageReceive(ctx, notification);
        return true;
    }

    /** Removes one local notification. */
    boolean removeLocalNotification(int id) {
        nm.cancel(id);
        return shown.remove(id);
    }

    /** Removes every local notification still shown. */
    boolean clearLocalNotifications() {
        for (Integer id : shown) {
            removeLocalNotification(id);
        }
        return true;
    }

    /** Sets the alias (operation 1). */
    boolean setAlias(String alias) {
        sp.edit().putString("alias", alias).apply();
        out.onAliasCallback(ctx, alias, 1, 0);
        return true;
    }

    /** Deletes the alias (operation 2). */
    boolean deleteAlias() {
        sp.edit().remove("alias").apply();
        out.onAliasCallback(ctx, "", 2, 0);
        return true;
    }

    /** Reports the alias (operation 0). */
    boolean getAlias() {
        out.onAliasCallback(ctx, sp.getString("alias", ""), 0, 0);
        return true;
    }

    /** Clears the tags (operation 3); nothing adds any, so the list is empty. */
    boolean cleanTags() {
        out.onTagsCallback(ctx, new String[0], 3, 0);
        return true;
    }

    /** Stops push: receivers get nothing until restart. */
    boolean stopPush() {
        return stop(true);
    }

    /** Restarts push. */
    boolean restartPush() {
        return stop(false);
    }

    private boolean stop(boolean stop) {
        PushState.setStopped(stop);
        sp.edit().putBoolean("stopped", stop).apply();
        return true;
    }
}
