/*
 * Static checks for phone number, SMS code and password text, plus a lookup of the installed
 * version name. Each check rejects null or empty input before running a regex that must match the
 * whole string.
 */
package com.normelor.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Input checks and app info.
 */
public class AppUtil {

    // 11 位手机号，1 开头
    public static boolean isMobile(String mobile) {
        // String.matches needs the whole string to match, so "12345678901" passes while a
        // twelve-digit string or one with a leading "+" fails.
        return !TextUtils.isEmpty(mobile) && mobile.matches("1\\d{10}");
    }

    // 短信验证码：4 到 6 位数字
    public static boolean checkSms(String sms) {
        return !TextUtils.isEmpty(sms) && sms.matches("\\d{4,6}");
    }

    // 密码：6 到 16 位，不含空白
    public static boolean checkPass(String pass) {
        return !TextUtils.isEmpty(pass) && pass.matches("\\S{6,16}");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string, not null, comes back when the package lookup fails, so callers can
            // display the result directly.
            return "";
        }
    }
}
