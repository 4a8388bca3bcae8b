/*
 * Recharge options response: the available tiers plus an HTML explanation shown alongside them.
 */
package com.sdk.bean;

import java.util.List;

/**
 * @usage 充值档位和充值说明
 */
public class ChargeType {
    private List<ListBean> list;
    private String readme; //充值说明 (html)

    public List<ListBean> getList() { return list; }

    public String getReadme() { return readme; }

    public static class ListBean {
        /**
         * Sent back unchanged as recharge_type when an order is placed.
         */
        private String type;        //档位, 下单时作 recharge_type
        private String money;       //金额 (元)
        private String vom_coin;    //许愿币
        /**
         * Unlike the other amounts this is an int, so it stays 0 when never set.
         */
        private int award_vom_coin; //赠送的许愿币

        public String getType() { return type; }

        public String getMoney() { return money; }

        public String getVom_coin() { return vom_coin; }

        public int getAward_vom_coin() { return award_vom_coin; }
    }
}
