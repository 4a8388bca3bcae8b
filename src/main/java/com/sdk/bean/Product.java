/*
 * Product list response; each entry has an id, a name, an image and a price in lucky points.
 */
package com.sdk.bean;

import java.util.List;

/**
 * @usage 商品列表
 */
public class Product {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private String id;
        private String name;
        /**
         * The price is a points amount kept as text, not money.
         */
        private String price; //幸运积分
        private String img_url;

        public String getId() { return id; }

        public String getName() { return name; }

        public String getPrice() { return price; }

        public String getImg_url() { return img_url; }
    }
}
