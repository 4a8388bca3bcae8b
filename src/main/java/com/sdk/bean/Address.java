/*
 * Serializable shipping address bean that is read through getters only; it has no setters.
 */
package com.sdk.bean;

import java.io.Serializable;

/**
 * @usage 收货地址
 */
public class Address implements Serializable {
    private String id;
    private String name;    //收货人
    private String phone;
    private String city;    //省市区
    private String address; //详细地址
    /**
     * A string flag where "1" marks the default address, so compare it as text rather than as a
     * number.
     */
    private String is_main; //"1" 默认地址

    public String getId() { return id; }

    public String getName() { return name; }

    public String getPhone() { return phone; }

    public String getCity() { return city; }

    public String getAddress() { return address; }

    public String getIs_main() { return is_main; }
}
