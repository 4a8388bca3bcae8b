/*
 * Adds a clear button to an edit text. The constructor picks the icon, and updateClearIcon shows
 * it only while the field is focused and holds text; focus and text changes call it. onTouchEvent
 * empties the field on a lift inside the icon, which through onTextChanged hides the icon again.
 */
package com.ui.widget.text;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.normelor.app.R;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and text; a tap on the icon empties it.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable; one set in XML is kept as the icon, otherwise the default
        // icon is used.
        Drawable d = getCompoundDrawables()[2];
        clearDrawable = d != null ? d : ContextCompat.getDrawable(context, R.drawable.ic_clear);
        // setCompoundDrawables uses the drawable's own bounds, so without these the icon would be
        // drawn at zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int x = (int) event.getX();
            // The hit area spans the icon and its drawable padding: width 400, paddingRight 10 and
            // total right padding 60 give x between 340 and 390.
            if (x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // onTextChanged already runs inside the super constructor, before clearDrawable is set.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        // Keeps the other three drawables as they are.
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? clearDrawable : null, d[3]);
    }
}
