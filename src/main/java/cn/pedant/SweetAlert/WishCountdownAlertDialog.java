package cn.pedant.SweetAlert;

import android.content.Context;

import com.normelor.app.R;

/**
 * The draw's countdown (ll_countdown / tv_countdown); shares its layout with the lucky-number roll.
 */
public class WishCountdownAlertDialog extends BaseAlertDialog<WishCountdownAlertDialog> {

    public WishCountdownAlertDialog(Context context, int alertType) {
        super(context, alertType, R.layout.dialog_alert_wish_draw);
    }
}
