/*
 * Alert dialog on the common layout, whose setTopImage shows or hides the custom_image view above
 * the message.
 */
package cn.pedant.SweetAlert;

import android.content.Context;
import android.widget.ImageView;

import com.normelor.app.R;

/**
 * A message with an optional image above it, and confirm / cancel buttons.
 */
public class CommonAlertDialog extends BaseAlertDialog<CommonAlertDialog> {

    public interface OnSweetClickListener extends OnSweetClick<CommonAlertDialog> {
    }

    public CommonAlertDialog(Context context, int alertType) {
        super(context, alertType, R.layout.dialog_alert_common);
    }

    /**
     * 0 shows no image.
     */
    public CommonAlertDialog setTopImage(int resId) {
        // Unlike the base setters there is no null check, so the layout must hold custom_image.
        ImageView image = (ImageView) findViewById(R.id.custom_image);
        image.setVisibility(resId == 0 ? ImageView.GONE : ImageView.VISIBLE);
        if (resId != 0) {
            // Skipped for 0, which only hides the view.
            image.setImageResource(resId);
        }
        return this;
    }
}
