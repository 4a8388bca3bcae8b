// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: gives the sign-in platforms (needs com.mob.MobSDK.init).
package cn.sharesdk.framework;

import android.content.Context;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    private static Context boundTo;

    public static synchronized Platform getPlatform(String name) {
        if (boundTo != MobSDK.getContext()) {
            platforms.clear();
            boundTo = MobSDK.getContext();
        }
        if (boundTo == null) {
            return null;
        }
        Platform p = platforms.get(name);
        if (p == null) {
            if (QQ.NAME.equals(name)) {
                p = new QQ(MobSDK.getContext());
            } else if (Wechat.NAME.equals(name)) {
                p = new Wechat(MobSDK.getContext());
            } else if (WechatMoments.NAME.equals(name)) {
                p = new WechatMoments(MobSDK.getContext());
            } else {
                // Only these three names give a platform here; ShareSDK serves any platform whose
                // module the app includes.
                return null;
            }
            platforms.put(name, p);
        }
        return p;
    }
}
