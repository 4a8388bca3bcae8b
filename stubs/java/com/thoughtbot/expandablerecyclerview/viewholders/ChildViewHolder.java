// Stand-in for thoughtbot expandablerecyclerview (com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder):
// the holder of a child row.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
