/*
 * Serializable product detail holding an image list, a spec string, colour options and a
 * description. ColorBean implements Serializable as well, because serializing the detail also
 * serializes its colour list.
 */
package com.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @usage 商品详情
 */
public class ProductDetail implements Serializable {
    private String id;
    private String name;
    private String price;            //幸运积分, 整数
    private List<String> img;        //图片地址
    /**
     * Split on ";" to get the options, e.g. "S;M;L" gives three choices.
     */
    private String spec;             //规格, 多个用 ; 分隔
    private List<ColorBean> color;   //颜色
    private String description;      //商品介绍

    public String getId() { return id; }

    public String getName() { return name; }

    public String getPrice() { return price; }

    public List<String> getImg() { return img; }

    public String getSpec() { return spec; }

    public List<ColorBean> getColor() { return color; }

    public String getDescription() { return description; }

    public static class ColorBean implements Serializable {
        private String name;  //显示的名字
        /**
         * name is what the user sees, while this value is what gets submitted.
         */
        private String color; //提交的值

        public String getName() { return name; }

        public String getColor() { return color; }
    }
}
