package cn.pedant.SweetAlert;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.normelor.app.R;

/**
 * A longer, scrolling text (a description) under an optional image, with confirm / cancel buttons.
 */
public class DescAlertDialog extends BaseAlertDialog<DescAlertDialog> {

    public interface OnSweetClickListener extends OnSweetClick<DescAlertDialog> {
    }

    public DescAlertDialog(Context context, int alertType) {
        super(context, alertType, R.layout.dialog_alert_desc);
    }

    /**
     * null shows no image.
     */
    public DescAlertDialog setTopImage(Drawable drawable) {
        ImageView image = (ImageView) findViewById(R.id.custom_image);
        image.setVisibility(drawable == null ? ImageView.GONE : ImageView.VISIBLE);
        image.setImageDrawable(drawable);
        return this;
    }
}
