package cn.pedant.SweetAlert;

import android.content.Context;

import com.normelor.app.R;

/**
 * The draw's result: the winning number, who won, the points won and a link to the records.
 */
public class WishDoneAlertDialog extends BaseAlertDialog<WishDoneAlertDialog> {

    public interface OnSweetClickListener extends OnSweetClick<WishDoneAlertDialog> {
    }

    public WishDoneAlertDialog(Context context, int alertType) {
        super(context, alertType, R.layout.dialog_alert_wish_done);
    }
}
