package com.normelor.app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so they can all be closed at once. Calls may come from any thread.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Only forgets the activity (BaseActivity calls this from finish and onDestroy), so calling it twice is harmless.
     */
    public synchronized void finishActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        final List<Activity> list;
        synchronized (this) {
            list = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        for (final Activity activity : list) {
            // finish() must run on the main thread; callers may be on a background one.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        }
    }
}
