/*
 * Unlike the library, which draws its own wheel view, this opens the platform DatePickerDialog,
 * and the view handed to onTimeSelect is that dialog's positive button.
 */
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerView (year-month-day): show() opens the platform's
 * date dialog on today's date (kept within setRangDate's range, which bounds the dialog) and hands
 * the confirmed day, at 00:00, to the OnTimeSelectListener.
 */
public class TimePickerView {
    private final PickerOptions options;

    public TimePickerView(PickerOptions options) {
        this.options = options;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        if (options.endDate != null && now.after(options.endDate)) {
            now = options.endDate;
        }
        if (options.startDate != null && now.before(options.startDate)) {
            now = options.startDate;
        }
        final DatePickerDialog[] dialog = new DatePickerDialog[1];
        dialog[0] = new DatePickerDialog(options.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                options.timeSelectListener.onTimeSelect(picked.getTime(), dialog[0].getButton(DialogInterface.BUTTON_POSITIVE));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (options.startDate != null) {
            dialog[0].getDatePicker().setMinDate(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null) {
            dialog[0].getDatePicker().setMaxDate(options.endDate.getTimeInMillis());
        }
        dialog[0].show();
        if (options.textColorConfirm != 0) {
            dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(options.textColorConfirm);
        }
        if (options.textColorCancel != 0) {
            dialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.textColorCancel);
        }
    }
}
