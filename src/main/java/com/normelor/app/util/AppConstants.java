package com.normelor.app.util;

/**
 * Preference keys and share texts used across the app.
 */
public class AppConstants {
    // 启动图（StartImage 对象）
    public static final String startImage = "start_image";
    // 引导页是否已看过
    public static final String guidePage = "guide_page";
    // 首页引导是否已看过
    public static final String guideView = "guide_view";
    // 许愿详情引导是否已看过
    public static final String guideViewDetail = "guide_view_detail";

    // 分享
    public static final String SHARE_TITLE = "许个愿吧";
    public static final String SHARE_CONTENT = "我在这里许下心愿，快来和我一起许愿吧！";
}
