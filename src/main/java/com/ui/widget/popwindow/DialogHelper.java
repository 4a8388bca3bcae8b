package com.ui.widget.popwindow;

import android.content.Context;

import com.normelor.app.R;

/**
 * Ready-made list pop-ups. Both close on a tap outside or on Back.
 */
public class DialogHelper {

    /**
     * A small menu (placed at the top right by the caller), without dimming the screen.
     */
    public static PopupWindowDialog getPopDialogRight(Context context) {
        PopupWindowDialog dialog = new PopupWindowDialog(context, R.style.PopDialog);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * A drop-down list that dims what is below it.
     */
    public static PopupWindowDialog getPopDialogCancelable(Context context) {
        PopupWindowDialog dialog = new PopupWindowDialog(context, R.style.PopDialog_Dim);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
