// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator):
// equal-width titles over an indicator that follows the pager's scroll between them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private LinearLayout mTitles;
    private IPagerIndicator mIndicator;
    private int mPosition;
    private float mOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        mIndicator = adapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitles = new LinearLayout(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Titles always share the width equally here; the library does this only in adjust
            // mode and otherwise lays them out at their own width in a scrolling strip.
            mTitles.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(mTitles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        update();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        update();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0;
        update();
    }

    private void update() {
        int count = mTitles == null ? 0 : mTitles.getChildCount();
        if (count == 0) {
            return;
        }
        View from = mTitles.getChildAt(Math.min(mPosition, count - 1));
        View to = mTitles.getChildAt(Math.min(mPosition + 1, count - 1));
        float left = from.getLeft() + (to.getLeft() - from.getLeft()) * mOffset;
        float right = from.getRight() + (to.getRight() - from.getRight()) * mOffset;
        if (mIndicator != null) {
            mIndicator.onIndicatorRange(left, right);
        }
        for (int i = 0; i < count; i++) {
            View title = mTitles.getChildAt(i);
            if (title instanceof IPagerTitleView) {
                ((IPagerTitleView) title).onIndicatorRange(left - title.getLeft(), right - title.getLeft());
            }
        }
    }
}
