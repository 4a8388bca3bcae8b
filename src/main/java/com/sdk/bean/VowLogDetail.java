/*
 * Holds one wish round's result: the winning number, the lucky points earned, and an entry list
 * with each wisher's numbers, nickname, time, win flag and prop image. Every value is a string, so
 * callers parse numbers before doing any arithmetic.
 */
package com.sdk.bean;

import java.util.List;

/**
 * @usage 一轮许愿的记录 (我的/所有人)
 */
public class VowLogDetail {
    private String lucky_number;   //中奖号码, 未开奖时为 null
    private String get_lucky_coin; //获得的幸运积分
    private List<ListBean> list;

    public String getLucky_number() { return lucky_number; }

    public String getGet_lucky_coin() { return get_lucky_coin; }

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private List<String> vom_numbers; //幸运号码
        private String vom_nickname;
        private String vom_time;
        private String is_win;
        private String props_image;

        public List<String> getVom_numbers() { return vom_numbers; }

        public String getVom_nickname() { return vom_nickname; }

        public String getVom_time() { return vom_time; }

        public String getIs_win() { return is_win; }

        public String getProps_image() { return props_image; }
    }
}
