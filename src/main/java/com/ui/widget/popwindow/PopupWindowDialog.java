/*
 * Shows a list of choices in a ListView that fills a dialog. The setters replace the items, the
 * click listener and the highlighted index, then refresh the inner adapter, which reads those
 * fields on every bind.
 */
package com.ui.widget.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.app.R;

/**
 * A dialog that shows a plain list of choices; the selected one, if any, is drawn highlighted.
 * Where it appears and how big it is the caller sets through getWindow().
 */
public class PopupWindowDialog extends Dialog {
    private final ListView listView;
    /**
     * Never null: the setter swaps null for an empty array, and getCount relies on that.
     */
    private CharSequence[] items = new CharSequence[0];
    /**
     * -1 means no highlight; an index outside the list also highlights nothing.
     */
    private int selectIndex = -1;

    public PopupWindowDialog(Context context, int theme) {
        super(context, theme);
        listView = new ListView(context);
        listView.setBackgroundResource(R.color.white);
        // adapter is declared below, but field initializers run before the constructor body, so it
        // is already set here.
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    /**
     * selectIndex: the item to highlight, or null for none.
     */
    public void setItemsWithoutChk(CharSequence[] items, AdapterView.OnItemClickListener listener, Integer selectIndex) {
        this.items = items == null ? new CharSequence[0] : items;
        this.selectIndex = selectIndex == null ? -1 : selectIndex;
        listView.setOnItemClickListener(listener);
        adapter.notifyDataSetChanged();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        adapter.notifyDataSetChanged();
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item layout's root must be a TextView, since the view is cast directly.
            TextView tv = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_dialog, parent, false));
            tv.setText(items[position]);
            // Set on every bind, so a recycled view drops an old highlight; with items A, B and C
            // and index 1, only B is selected.
            tv.setSelected(position == selectIndex);
            return tv;
        }
    };
}
