/*
 * Renders a list of string options as selectable chips. Selection is read from a map shared with
 * the caller and keyed by layout position.
 */
package com.normelor.app.adapter;

import android.widget.TextView;

import com.normelor.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;

public class MakeVowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Owned and updated by the caller. The adapter only reads it, so the caller must change the
     * map and then rebind rows for the new state to show.
     */
    private HashMap<Integer, Boolean> status;

    public MakeVowAdapter(HashMap<Integer, Boolean> status) {
        super(R.layout.item_dialog_vow, null);
        this.status = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int position = helper.getLayoutPosition();
        helper.setText(R.id.tvDesc, item);
        // get returns null for a missing position and unboxing it throws, so the map needs an
        // entry for every position. Selected rows get white text on the green shape, and others
        // get green text on the light green shape.
        if (status.get(position)) {
            ((TextView) helper.getView(R.id.tvDesc)).setTextColor(mContext.getResources().getColor(R.color.white));
            helper.getView(R.id.rl_content).setBackground(mContext.getResources().getDrawable(R.drawable.shape_wish_circle_green_border));
        } else {
            ((TextView) helper.getView(R.id.tvDesc)).setTextColor(mContext.getResources().getColor(R.color.green));
            helper.getView(R.id.rl_content).setBackground(mContext.getResources().getDrawable(R.drawable.shape_wish_circle_green_light_border));
        }

    }
}
