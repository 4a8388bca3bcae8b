/*
 * Lists recharge records with the coins gained, the amount paid, the payment time and a status
 * label.
 */
package com.normelor.app.adapter;

import com.normelor.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sdk.bean.ChargeRecord;

public class RecordAdapter extends BaseQuickAdapter<ChargeRecord.ListBean, BaseViewHolder> {

    public RecordAdapter() {
        super(R.layout.item_charge_record, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeRecord.ListBean item) {
        helper.setText(R.id.tv_value, "+" + item.getVom_coin());
        // recharge_money is parsed as a float and rounded to a whole number, so "9.5" shows
        // "充值10元". A non-numeric value throws NumberFormatException.
        helper.setText(R.id.tv_desc, "充值" + Math.round(Float.valueOf(item.getRecharge_money())) + "元");
        helper.setText(R.id.tv_time, "时间:" + item.getPay_time());
        helper.setText(R.id.tv_status, item.getStatus_cn());
    }
}
