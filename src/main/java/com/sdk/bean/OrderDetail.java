/*
 * An order entry plus the recipient's name, phone and full address, for a single order's detail.
 */
package com.sdk.bean;

/**
 * @usage 订单详情: 订单字段加收货信息
 */
public class OrderDetail extends Order.ListBean {
    private String name;    //收货人
    private String phone;
    private String address; //完整地址

    public String getName() { return name; }

    public String getPhone() { return phone; }

    public String getAddress() { return address; }
}
