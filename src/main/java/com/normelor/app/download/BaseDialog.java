package com.normelor.app.download;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog over the given theme and layout (the update prompt).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme, int layoutRes) {
        super(context, theme);
        setContentView(layoutRes);
    }
}
