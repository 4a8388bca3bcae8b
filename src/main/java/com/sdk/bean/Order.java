/*
 * Exchange order list response. Each entry holds the order id and number, the product name and
 * image, the chosen colour and spec, quantity, points spent, status text and time. OrderDetail
 * extends the entry type, so any field added here also appears in the detail.
 */
package com.sdk.bean;

import java.util.List;

/**
 * @usage 兑换订单列表
 */
public class Order {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        /**
         * This id, not order_no, is what goes into the detail request path.
         */
        private String id;        //订单 id (buy_detail/{id})
        private String order_no;  //订单号
        private String product_name;
        private String img_url;
        private String color;
        private String spec;
        /**
         * Quantity and price arrive as strings, so parse them before doing any arithmetic.
         */
        private String buy_num;
        private String price;     //花费的幸运积分
        private String status_cn; //状态说明 (未发货/已发货)
        private String buy_time;

        public String getId() { return id; }

        public String getOrder_no() { return order_no; }

        public String getProduct_name() { return product_name; }

        public String getImg_url() { return img_url; }

        public String getColor() { return color; }

        public String getSpec() { return spec; }

        public String getBuy_num() { return buy_num; }

        public String getPrice() { return price; }

        public String getStatus_cn() { return status_cn; }

        public String getBuy_time() { return buy_time; }
    }
}
