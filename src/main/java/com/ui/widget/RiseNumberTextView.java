/*
 * Animates its text from 0 up to a target number. withNumber and setDuration store values that
 * start reads, so set them first. start replaces any running count, and the end listener fires
 * only when a count finishes without being cancelled. Detaching from the window cancels the count.
 */
package com.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts up from 0 to a number over a duration, then tells its EndListener.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    public interface EndListener {
        void onEndFinish();
    }

    private int number;
    /**
     * Default count time in milliseconds.
     */
    private long duration = 1500;
    private EndListener endListener;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Read when the count ends, so it may be set after start().
     */
    @Override
    public void setOnEnd(EndListener callback) {
        this.endListener = callback;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        return this;
    }

    @Override
    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        // Counts from 0 to number inclusive, for example 100 over 1500 ms shows 0 through 100; a
        // negative number counts down.
        animator = ValueAnimator.ofInt(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Update callbacks call setText, so start belongs on the UI thread.
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per run: cancel fires onAnimationCancel and then onAnimationEnd, and the
            // flag keeps a replaced or detached count from calling the listener.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
