/*
 * Detects the soft keyboard by comparing the window's visible frame with the full root view height
 * on every global layout pass. The constructor registers the helper with the view tree observer at
 * once, so a listener added later only hears changes that happen after it is added. A boolean
 * remembers the last state, so listeners are told once per open or close rather than on every
 * layout.
 */
package com.normelor.app.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches the root view's visible height and reports when the soft keyboard opens or closes.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // The visible frame shrinks when the keyboard covers the window, so this difference
        // roughly equals the keyboard height.
        final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        // 可见区域比整个窗口少了 1/4 以上，认为键盘弹出
        final boolean opened = heightDiff > activityRootView.getRootView().getHeight() / 4;
        // Only a change of state fires callbacks; repeated layouts in the same state do nothing.
        if (!isSoftKeyboardOpened && opened) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && !opened) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
