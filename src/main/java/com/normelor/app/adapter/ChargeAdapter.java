/*
 * Shows each recharge option as a grid cell with its coin amount, any bonus coins, and its price
 * followed by "元".
 */
package com.normelor.app.adapter;

import com.normelor.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sdk.bean.ChargeType;

public class ChargeAdapter extends BaseQuickAdapter<ChargeType.ListBean, BaseViewHolder> {

    public ChargeAdapter() {
        super(R.layout.item_charge_grid, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeType.ListBean item) {
        if (item.getAward_vom_coin() > 0) {
            // A positive bonus is appended after a plus sign, so vom_coin 100 with award 10 shows
            // "100许愿币+10". A bonus of zero or less shows only "100许愿币".
            helper.setText(R.id.tvName, item.getVom_coin() + "许愿币+" + item.getAward_vom_coin());
        } else {
            helper.setText(R.id.tvName, item.getVom_coin() + "许愿币");
        }
        helper.setText(R.id.tvMoney, item.getMoney() + "元");
    }
}
