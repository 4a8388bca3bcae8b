/*
 * Builds a date picker, with a 24-hour time picker below it unless dateOnly is set, and seeds it
 * from the current text of a TextView. The constructor parses that text once into a Calendar kept
 * on the instance. dateTimePickDialog then builds and shows the dialog. Its confirm button writes
 * the picked values back into that same Calendar, formats it into the TextView with the same
 * pattern, and only then calls the listener. Cancel leaves both the text and the Calendar
 * unchanged.
 */
package com.normelor.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date (or date and time) picker dialog that writes the choice into a TextView and then tells the listener.
 */
public class DateTimePickDialogUtil {

    /**
     * Called after the new text has been set, so an implementation can read the chosen value
     * straight from the TextView.
     */
    public interface SelectListener {
        void updateInfo();
    }

    private final Context context;
    private final TextView target;
    private final boolean dateOnly;
    private final SelectListener listener;
    private final SimpleDateFormat format;
    /**
     * Starts at the current moment and is kept between dialogs, so a second dialog from the same
     * instance opens at the last confirmed value.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * initDate is the current text ("yyyy-MM-dd", or "yyyy-MM-dd HH:mm" when dateOnly is false);
     * text that does not parse, such as "00-00-00", starts the picker at today.
     */
    public DateTimePickDialogUtil(Context context, String initDate, TextView target, boolean dateOnly, SelectListener listener) {
        this.context = context;
        this.target = target;
        this.dateOnly = dateOnly;
        this.listener = listener;
        format = new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm", Locale.CHINA);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over into the next year.
        format.setLenient(false);
        try {
            // A parse failure or null text is swallowed, which leaves the calendar at the current
            // moment.
            calendar.setTime(format.parse(initDate));
        } catch (ParseException | NullPointerException ignored) {
        }
    }

    public AlertDialog dateTimePickDialog() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        // Dates after today cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        layout.addView(datePicker);
        // The time picker is always created so the click handler can refer to it, but it is only
        // added to the layout and read when dateOnly is false.
        final TimePicker timePicker = new TimePicker(context);
        if (!dateOnly) {
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }
        // show() makes the dialog visible before it is returned.
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DatePicker months are zero-based like Calendar's, so they pass through
                        // unchanged; this call keeps the calendar's existing hour and minute.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (!dateOnly) {
                            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        // The pattern zero-pads every field, so hour 9 and minute 7 appear as
                        // "09:07", and date-only mode drops the time part.
                        target.setText(format.format(calendar.getTime()));
                        if (listener != null) {
                            listener.updateInfo();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
