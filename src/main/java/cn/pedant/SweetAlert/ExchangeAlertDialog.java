package cn.pedant.SweetAlert;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.normelor.app.R;

/**
 * Asks how many wish coins to get for lucky points: the count goes into et_count, btn_exchange
 * is there for the caller to fill in the most that can be had.
 */
public class ExchangeAlertDialog extends BaseAlertDialog<ExchangeAlertDialog> {

    public interface OnSweetClickListener extends OnSweetClick<ExchangeAlertDialog> {
    }

    public ExchangeAlertDialog(Context context, int alertType) {
        super(context, alertType, R.layout.dialog_alert_exchange);
        // Only whole numbers above 0 that fit an int: the layout takes digits only, at most 9,
        // and this filter refuses any edit that would leave a leading 0 ("0", "05").
        ((EditText) findViewById(R.id.et_count)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(9), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                return result.startsWith("0") ? dest.subSequence(dstart, dend) : null;
            }
        }});
    }
}
