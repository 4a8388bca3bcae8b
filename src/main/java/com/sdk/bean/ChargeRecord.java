/*
 * Recharge history response: a list of entries, each giving the coins received, the money paid,
 * the pay time and a status text.
 */
package com.sdk.bean;

import java.util.List;

/**
 * @usage 充值记录
 */
public class ChargeRecord {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private String vom_coin;       //获得的许愿币
        /**
         * Money is kept as the server's decimal text, such as "9.50", not as a number.
         */
        private String recharge_money; //金额, 如 "9.50"
        private String pay_time;
        private String status_cn;      //状态说明

        public String getVom_coin() { return vom_coin; }

        public String getRecharge_money() { return recharge_money; }

        public String getPay_time() { return pay_time; }

        public String getStatus_cn() { return status_cn; }
    }
}
