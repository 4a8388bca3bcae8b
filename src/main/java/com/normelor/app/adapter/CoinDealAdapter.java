/*
 * Lists coin transactions with a signed, coloured amount, a description and a time labelled "时间:".
 */
package com.normelor.app.adapter;

import android.widget.TextView;

import com.normelor.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sdk.bean.CoinDeal;

public class CoinDealAdapter extends BaseQuickAdapter<CoinDeal.ListBean, BaseViewHolder> {


    public CoinDealAdapter() {
        super(R.layout.item_coin_deal, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinDeal.ListBean item) {

        TextView tv_value = helper.getView(R.id.tv_value);
        String coinValue = item.getVom_coin();
        // vom_coin must be an integer string, because Integer.valueOf throws NumberFormatException
        // on anything else, including null.
        if (Integer.valueOf(item.getVom_coin()) >= 0) {
            tv_value.setTextColor(tv_value.getContext().getResources().getColor(R.color.order_red));
            // Only positive values get a plus sign. "5" shows "+5" in red, "0" shows "0" in red,
            // and "-3" shows "-3" in black because the minus is already in the string.
            if (Integer.valueOf(item.getVom_coin()) > 0) {
                coinValue = "+" + item.getVom_coin();
            }
        } else {
            tv_value.setTextColor(tv_value.getContext().getResources().getColor(R.color.black));
        }

        tv_value.setText(coinValue);
        helper.setText(R.id.tv_desc, item.getDescription());
        helper.setText(R.id.tv_time, "时间:" + item.getLog_time());

    }

}
