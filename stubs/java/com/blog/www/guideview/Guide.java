// Stand-in for GuideView (com.blog.www.guideview.Guide): a translucent mask over the activity with a
// rounded hole around the target, and the components placed around the hole.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder mBuilder;
    private boolean mCheckLocation;
    private Mask mMask;

    Guide(GuideBuilder builder) {
        mBuilder = builder;
    }

    /** true: the hole follows the target when the screen is laid out again while the guide shows. */
    public void setShouldCheckLocInWindow(boolean check) {
        mCheckLocation = check;
    }

    public void show(Activity activity) {
        if (mMask != null) {
            return;
        }
        mMask = new Mask(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : mBuilder.components) {
            mMask.addView(component.getView(inflater), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mMask,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mCheckLocation) {
            mMask.getViewTreeObserver().addOnGlobalLayoutListener(mMask);
        }
        if (mBuilder.listener != null) {
            mBuilder.listener.onShown();
        }
    }

    public void dismiss() {
        if (mMask == null) {
            return;
        }
        mMask.getViewTreeObserver().removeOnGlobalLayoutListener(mMask);
        if (mMask.getParent() instanceof ViewGroup) {
            ((ViewGroup) mMask.getParent()).removeView(mMask);
        }
        mMask = null;
        if (mBuilder.listener != null) {
            mBuilder.listener.onDismiss();
        }
    }

    private class Mask extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF hole = new RectF();

        Mask(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(mBuilder.alpha << 24);
        }

        /** Puts the hole around the target, in this view's coordinates; returns whether it moved. */
        private boolean locate() {
            View target = mBuilder.target;
            if (target == null) {
                return false;
            }
            int[] at = new int[2], self = new int[2];
            target.getLocationInWindow(at);
            getLocationInWindow(self);
            float left = at[0] - self[0], top = at[1] - self[1];
            RectF old = new RectF(hole);
            hole.set(left - mBuilder.padLeft, top - mBuilder.padTop, left + target.getWidth() + mBuilder.padRight,
                    top + target.getHeight() + mBuilder.padBottom);
            return !old.equals(hole);
        }

        @Override
        public void onGlobalLayout() {
            if (locate()) {
                requestLayout();
                invalidate();
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            locate();
            float dp = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount() && i < mBuilder.components.size(); i++) {
                View child = getChildAt(i);
                Component c = mBuilder.components.get(i);
                int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
                float dx = c.getXOffset() * dp, dy = c.getYOffset() * dp, x, y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                    case Component.ANCHOR_RIGHT:
                        x = c.getAnchor() == Component.ANCHOR_LEFT ? hole.left - w - dx : hole.right + dx;
                        y = fit(c.getFitPosition(), hole.top, hole.bottom, h) + dy;
                        break;
                    case Component.ANCHOR_TOP:
                    case Component.ANCHOR_BOTTOM:
                        y = c.getAnchor() == Component.ANCHOR_TOP ? hole.top - h - dy : hole.bottom + dy;
                        x = fit(c.getFitPosition(), hole.left, hole.right, w) + dx;
                        break;
                    default:
                        x = hole.left + dx;
                        y = hole.top + dy;
                }
                int cx = (int) Math.max(0, Math.min(x, getWidth() - w));
                int cy = (int) Math.max(0, Math.min(y, getHeight() - h));
                child.layout(cx, cy, cx + w, cy + h);
            }
        }

        private float fit(int fit, float start, float end, int size) {
            return fit == Component.FIT_START ? start : fit == Component.FIT_CENTER ? (start + end - size) / 2 : end - size;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!mBuilder.overlayTarget && mBuilder.target != null) {
                path.addRoundRect(hole, mBuilder.corner, mBuilder.corner, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches on the mask never dismiss the guide in this stub; in GuideView a tap on the
            // mask dismisses it by default (setAutoDismiss).
            return !mBuilder.outsideTouchable;
        }
    }
}
