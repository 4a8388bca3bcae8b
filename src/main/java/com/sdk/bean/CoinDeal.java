/*
 * Coin transaction history: each entry carries a signed amount, a description and a time.
 */
package com.sdk.bean;

import java.util.List;

/**
 * @usage 许愿币收支明细
 */
public class CoinDeal {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        /**
         * The sign is part of the text, so "+10" and "-5" can be shown as they are or parsed with
         * Integer.parseInt.
         */
        private String vom_coin; //带符号的整数, 如 "+10" "-5"
        private String description;
        private String log_time;

        public String getVom_coin() { return vom_coin; }

        public String getDescription() { return description; }

        public String getLog_time() { return log_time; }
    }
}
