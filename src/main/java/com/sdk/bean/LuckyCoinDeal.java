/*
 * Lucky point transaction history: each entry carries a signed amount, a description and a time.
 */
package com.sdk.bean;

import java.util.List;

/**
 * @usage 幸运积分收支明细
 */
public class LuckyCoinDeal {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        /**
         * The sign travels inside the string, as in CoinDeal.
         */
        private String lucky_coin; //带符号的整数
        private String description;
        private String log_time;

        public String getLucky_coin() { return lucky_coin; }

        public String getDescription() { return description; }

        public String getLog_time() { return log_time; }
    }
}
