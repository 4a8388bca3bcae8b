/*
 * Home carousel response: a list of slides, each with an image, an optional web link and that
 * page's title.
 */
package com.sdk.bean;

import java.util.List;

/**
 * @usage 首页轮播图
 */
public class Banner {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private String img_url; //图片地址
        /**
         * May be null or empty, so check it before opening a page.
         */
        private String url;     //点击打开的网页, 可为空
        private String title;   //网页标题

        public String getImg_url() { return img_url; }

        public String getUrl() { return url; }

        public String getTitle() { return title; }
    }
}
