// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent: records page sessions on the device only
// (count and total time in SharedPreferences "umeng_sessions"); nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

public class MobclickAgent {
    private static long resumedAt;

    public static void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause(Context context) {
        if (resumedAt == 0) {
            return;
        }
        long ms = SystemClock.elapsedRealtime() - resumedAt;
        resumedAt = 0;
        SharedPreferences sp = context.getSharedPreferences("umeng_sessions", Context.MODE_PRIVATE);
        sp.edit().putInt("count", sp.getInt("count", 0) + 1)
                .putLong("total_ms", sp.getLong("total_ms", 0) + ms)
                .putString("last_page", context.getClass().getName()).apply();
    }
}
