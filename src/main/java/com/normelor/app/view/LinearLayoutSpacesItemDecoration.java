package com.normelor.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of the given pixels below every item of a vertical list.
 */
public class LinearLayoutSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public LinearLayoutSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
