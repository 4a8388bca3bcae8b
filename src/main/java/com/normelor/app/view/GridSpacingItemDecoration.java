/*
 * RecyclerView decoration that sets each item's offsets from its column and row so that every
 * column ends up the same width. With GridLayoutManager params, the column and row come from the
 * span index and span group index, which copes with items spanning several columns. Otherwise they
 * are derived from the adapter position. Items spanning the whole grid get no offsets at all.
 */
package com.normelor.app.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing between the cells of a grid; with includeEdge also around its outer edge.
 * Full-width items (such as a header spanning the grid) get no column spacing.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed can report NO_POSITION; they keep whatever offsets outRect already
        // holds.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column;
        int row;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // Full-width items return with outRect untouched, so they get no vertical spacing
            // either.
            if (lp.getSpanSize() == spanCount) {
                return;
            }
            column = lp.getSpanIndex();
            // Reaching this line means the params are GridLayoutManager's, so the layout manager
            // is cast to GridLayoutManager.
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
            row = lookup.getSpanGroupIndex(position, spanCount);
        } else {
            column = position % spanCount;
            row = position / spanCount;
        }
        if (includeEdge) {
            // Each column's share is computed so that every gap comes out equal: with spanCount 3
            // and spacing 30, columns get left/right 30/10, 20/20 and 10/30, so both outer edges
            // and both inner gaps are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = row == 0 ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Without edges the same example gives 0/20, 10/10 and 20/0: outer edges sit flush and
            // inner gaps are still 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top gap, so no spacing appears above the first row
            // or below the last.
            outRect.top = row > 0 ? spacing : 0;
        }
    }
}
