/*
 * Holds the wish data: a list of wish phrases and a list of wish items, each with an id, a name
 * and an icon. Both classes are Serializable because serializing the outer list also serializes
 * every item in it.
 */
package com.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @usage 许愿列表和许愿语
 */
public class Vow implements Serializable {
    private List<String> vom_txt;  //许愿语
    private List<ListBean> list;   //许愿项

    public List<String> getVom_txt() { return vom_txt; }

    public List<ListBean> getList() { return list; }

    public static class ListBean implements Serializable {
        private String id;       //许愿项 id (vom_detail_new/{id})
        private String vom_name;
        private String vom_icon;

        public String getId() { return id; }

        public String getVom_name() { return vom_name; }

        public String getVom_icon() { return vom_icon; }
    }
}
