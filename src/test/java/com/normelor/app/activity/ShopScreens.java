package com.normelor.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelor.app.ServerTest;

/** What the shop tests share: finding a list's row by its text. */
public abstract class ShopScreens extends ServerTest {
    /** The shown row of the list holding a text that contains part, or null. */
    protected static View row(RecyclerView list, String part) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), part)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }
}
