package cn.pedant.SweetAlert;

import android.content.Context;

import com.normelor.app.R;

/**
 * Lets the user pick a vow text from a grid (recyclerView, filled by the caller) and send it.
 */
public class MakeVowAlertDialog extends BaseAlertDialog<MakeVowAlertDialog> {

    public interface OnSweetClickListener extends OnSweetClick<MakeVowAlertDialog> {
    }

    public MakeVowAlertDialog(Context context, int alertType) {
        super(context, alertType, R.layout.dialog_alert_make_vow);
    }
}
