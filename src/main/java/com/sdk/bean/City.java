package com.sdk.bean;

/**
 * @usage 省/市/区 (按上一级的 name 获取下一级)
 */
public class City {
    private String name;

    public String getName() { return name; }
}
