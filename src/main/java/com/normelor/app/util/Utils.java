/*
 * Two small helpers: converting dp to whole pixels, and making sure the app root directory exists.
 */
package com.normelor.app.util;

import android.content.Context;

import com.sdk.utils.Constants;

import java.io.File;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5
        // and becomes 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 创建 app 目录（分享图等放在这里）；没有外部存储时什么也不做。
     */
    public static void createCacheFiles() {
        File dir = new File(Constants.APP_ROOT_DIR);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
    }
}
