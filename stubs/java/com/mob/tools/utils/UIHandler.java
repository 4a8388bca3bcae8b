// Stand-in for MobTools' com.mob.tools.utils.UIHandler: runs a Handler.Callback on the main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
    private static Handler handler;

    public static boolean sendEmptyMessage(int what, final Handler.Callback callback) {
        synchronized (UIHandler.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        return msg.obj instanceof Handler.Callback && ((Handler.Callback) msg.obj).handleMessage(msg);
                    }
                });
            }
        }
        Message msg = Message.obtain(handler, what, callback);
        return handler.sendMessage(msg);
    }
}
