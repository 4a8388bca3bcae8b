/*
 * Holds one user's wish records; each entry gives the item's icon and name, the wish phrase and
 * the wish count, all kept as strings, even the count.
 */
package com.sdk.bean;

import java.util.List;

/**
 * @usage 我的许愿记录
 */
public class VowLog {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private String vom_icon;
        private String vom_name;
        private String vom_str; //许愿语
        private String vom_num; //许愿次数

        public String getVom_icon() { return vom_icon; }

        public String getVom_name() { return vom_name; }

        public String getVom_str() { return vom_str; }

        public String getVom_num() { return vom_num; }
    }
}
