/*
 * Lists lucky-coin transactions with a signed, coloured amount, a description and a time. A
 * non-negative amount is shown in red and a negative one in black.
 */
package com.normelor.app.adapter;

import android.widget.TextView;

import com.normelor.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sdk.bean.LuckyCoinDeal;

public class LuckyCoinDealAdapter extends BaseQuickAdapter<LuckyCoinDeal.ListBean, BaseViewHolder> {

    public LuckyCoinDealAdapter() {
        super(R.layout.item_lucky_coin_deal, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, LuckyCoinDeal.ListBean item) {

        // Parsing and rebuilding normalises the number for zero and negative values, so "-05"
        // shows "-5". A positive value keeps its raw text after the plus sign, so "007" shows
        // "+007". A non-integer string throws NumberFormatException.
        String coinValue = Integer.valueOf(item.getLucky_coin()) + "";

        TextView tv_value = helper.getView(R.id.tv_value);
        if (Integer.valueOf(item.getLucky_coin()) >= 0) {
            tv_value.setTextColor(tv_value.getContext().getResources().getColor(R.color.order_red));
            if (Integer.valueOf(item.getLucky_coin()) > 0) {
                coinValue = "+" + item.getLucky_coin();
            }
        } else {
            tv_value.setTextColor(tv_value.getContext().getResources().getColor(R.color.black));
        }

        tv_value.setText(coinValue);
        // The empty-string append turns a null description into the text "null" instead of passing
        // null to setText.
        helper.setText(R.id.tv_desc, item.getDescription() + "");
        helper.setText(R.id.tv_time, "时间:   " + item.getLog_time());
    }

}
