/*
 * Product category with a numeric id and a display name.
 */
package com.sdk.bean;

/**
 * @usage 商品分类
 */
public class Cate {
    private int id;
    private String name;

    public int getId() { return id; }

    public String getName() { return name; }
}
