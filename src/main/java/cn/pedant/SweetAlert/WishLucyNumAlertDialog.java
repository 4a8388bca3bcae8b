package cn.pedant.SweetAlert;

import android.content.Context;

import com.normelor.app.R;

/**
 * The draw's lucky-number roll (ll_lucky_view / tv_lucky_num); shares its layout with the countdown.
 */
public class WishLucyNumAlertDialog extends BaseAlertDialog<WishLucyNumAlertDialog> {

    public WishLucyNumAlertDialog(Context context, int alertType) {
        super(context, alertType, R.layout.dialog_alert_wish_draw);
    }
}
