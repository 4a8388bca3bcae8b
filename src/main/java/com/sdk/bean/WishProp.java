/*
 * Holds the list of wishing props as a serializable bean. The outer object carries only a list of
 * PropListBean entries, and each entry keeps an id, a coin cost, a name and an image, all as
 * strings, read and written through plain getters and setters.
 */
package com.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @usage 许愿道具list
 */
public class WishProp implements Serializable {
    /**道具信息*/
    private List<PropListBean> prop_list;    //道具信息

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this bean; it is
     * null until set.
     */
    public List<PropListBean> getProp_list() {
        return prop_list;
    }

    public void setProp_list(List<PropListBean> prop_list) {
        this.prop_list = prop_list;
    }


    /**
     * 单个道具信息
     */
    public static class PropListBean implements Serializable {

        private String id;  //id
        /**
         * Kept as a string, so callers must parse it before doing any arithmetic.
         */
        private String vom_coin;   //花费voming币
        private String prop_name;  //道具名
        private String prop_image; //道具图片


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVom_coin() {
            return vom_coin;
        }

        public void setVom_coin(String vom_coin) {
            this.vom_coin = vom_coin;
        }

        public String getProp_name() {
            return prop_name;
        }

        public void setProp_name(String prop_name) {
            this.prop_name = prop_name;
        }

        public String getProp_image() {
            return prop_image;
        }

        public void setProp_image(String prop_image) {
            this.prop_image = prop_image;
        }
    }
}
