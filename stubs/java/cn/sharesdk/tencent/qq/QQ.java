// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }

    @Override
    protected HashMap<String, Object> userInfo(PlatformDb db) {
        HashMap<String, Object> res = super.userInfo(db);
        // Fixed empty here, unlike real QQ, which reports profile values.
        res.put("gender", "");
        res.put("figureurl_qq_2", db.getUserIcon());
        res.put("province", "");
        res.put("city", "");
        return res;
    }
}
