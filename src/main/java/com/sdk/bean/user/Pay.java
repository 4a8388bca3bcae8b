package com.sdk.bean.user;

/**
 * @usage 支付宝下单: url 为订单串
 */
public class Pay {
    private String url;

    public String getUrl() { return url; }
}
