/*
 * Lays radio buttons out in wrapping rows. onMeasure walks the visible children to find the widest
 * row and the total height, and onLayout repeats the same wrap rule to place them. The spacing
 * setters store pixels and request a new pass. Children marked GONE take neither space nor
 * spacing.
 */
package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A RadioGroup that lays its children out left to right and wraps them into new rows,
 * with the set spacing (in dp) between items and between rows.
 */
public class FlowRadioGroup extends RadioGroup {
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(int dp) {
        horizontalSpacing = dp2px(dp);
        requestLayout();
    }

    public void setVerticalSpacing(int dp) {
        verticalSpacing = dp2px(dp);
        requestLayout();
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel: 5dp at density 1.5 is 7.5, and adding 0.5 gives 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, the group never wraps and puts every child in one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 check keeps a child wider than the row from wrapping onto an empty row.
            // Example: with maxWidth 300, widths 100 and spacing 10, children end at 100 and 210;
            // the third would end at 320, so it starts row two.
            if (x > 0 && !unbounded && x + w > maxWidth) {
                x = 0;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            x += w;
            // usedWidth is taken before the spacing is added, so a row's trailing gap is not
            // counted.
            usedWidth = Math.max(usedWidth, x);
            x += horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This must match onMeasure's wrap rule, or children would land outside the measured
            // height; x > paddingLeft here is the same test as x > 0 there.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
