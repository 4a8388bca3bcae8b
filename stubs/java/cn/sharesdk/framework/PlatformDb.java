// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the platform's authorisation, kept in SharedPreferences.
// The user id (openid) is made once per platform and kept; the token is renewed on each authorisation.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {
    final SharedPreferences sp;

    PlatformDb(Context context, String platform) {
        sp = context.getSharedPreferences("sharesdk_" + platform, Context.MODE_PRIVATE);
    }

    void authorize() {
        String id = getUserId();
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString("userId", id).putString("userName", "用户" + id.substring(0, 6)).apply();
        }
        sp.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).apply();
    }

    void removeAccount() {
        sp.edit().remove("token").apply();
    }

    public String getToken() {
        return sp.getString("token", null);
    }

    public String getUserId() {
        return sp.getString("userId", null);
    }

    public String getUserName() {
        return sp.getString("userName", null);
    }

    public String getUserGender() {
        return sp.getString("gender", null);
    }

    public String getUserIcon() {
        return sp.getString("icon", "");
    }
}
