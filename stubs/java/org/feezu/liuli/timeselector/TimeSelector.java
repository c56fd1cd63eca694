/*
 * Chains the platform date dialog into its 24-hour time dialog, keeping the picked moment between
 * start and end.
 */
package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the date-time picker library's dialog (no registry serves the library). Hands on to the platform's
 * date picker and then its 24-hour time picker, between the given start and end ("yyyy-MM-dd HH:mm", seconds
 * ignored), and gives the picked moment to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class TimeSelector {
    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private final Context context;
    private final ResultHandler handler;
    private final Date start;
    private final Date end;
    private String title;

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        this.start = parse(startDate);
        this.end = parse(endDate);
    }

    private static Date parse(String text) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(text.substring(0, FORMAT.length()));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a " + FORMAT + " time: " + text, e);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Ignored here, whereas the library's selector uses it to make its scrolling wheels wrap
     * round.
     */
    public void setIsLoop(boolean loop) {
    }

    public void show() {
        final Calendar picked = Calendar.getInstance();
        picked.setTime(start);
        DatePickerDialog dateDialog = new DatePickerDialog(context, (view, year, month, day) -> {
            picked.set(year, month, day);
            new TimePickerDialog(context, (timeView, hour, minute) -> {
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                Date time = picked.getTime();
                time = time.before(start) ? start : time.after(end) ? end : time;
                handler.handle(new SimpleDateFormat(FORMAT, Locale.US).format(time));
            }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true).show();
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        dateDialog.getDatePicker().setMinDate(start.getTime());
        dateDialog.getDatePicker().setMaxDate(end.getTime());
        dateDialog.setTitle(title);
        dateDialog.show();
    }
}
