/*
 * Builds the three NumberPicker wheels once in the constructor and shows them in an AlertDialog
 * from show(). Changing the year or month recomputes the day wheel's maximum from a Calendar.
 * setDefaultValue sets the year and month before that recomputation, so the day is checked against
 * the right month. The listener, if set, gets the wheel values only when the positive button is
 * pressed.
 */
package com.meldara.lib_common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year / month (/ day) picker dialog for birthdays and months: years from 1900 to this year,
 * days limited to the month's length. With onlyMonth the day wheel is hidden (day reported as 1).
 * Months are reported 1..12.
 */
public class BirthdayPicker {

    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int day);
    }

    private static final int MIN_YEAR = 1900;

    private final Activity activity;
    private final boolean onlyMonth;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnDatePickedListener listener;

    public BirthdayPicker(Activity activity, boolean onlyMonth) {
        this.activity = activity;
        this.onlyMonth = onlyMonth;
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker = wheel(MIN_YEAR, thisYear);
        monthPicker = wheel(1, 12);
        dayPicker = wheel(1, 31);
        NumberPicker.OnValueChangeListener limitDays = (picker, oldVal, newVal) -> updateDayRange();
        yearPicker.setOnValueChangedListener(limitDays);
        monthPicker.setOnValueChangedListener(limitDays);
        // The picker starts on 1 January of the current year.
        setDefaultValue(thisYear, 1, 1);
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Wrapping is off, so scrolling past 12 stops there instead of jumping back to 1 without
        // changing the year.
        picker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus for
        // typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only the year, the month and day 1 are used.
        // Calendar months are 0-based, hence the minus 1. Year 2000 with month 2 gives 29 days,
        // and 2001 gives 28.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // NumberPicker clamps its value to the new maximum, so a day of 31 becomes 30 when April
        // is picked.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    /** Values outside the wheels' ranges are clamped. */
    public void setDefaultValue(int year, int month, int day) {
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        updateDayRange();
        // The day is set after updateDayRange so it is clamped to the chosen month's length, not
        // to the previous month's.
        dayPicker.setValue(day);
    }

    public void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        content.addView(yearPicker, lp);
        // Each wheel gets its own copy of the params (width 0, weight 1), so the visible wheels
        // share the row equally.
        content.addView(monthPicker, new LinearLayout.LayoutParams(lp));
        content.addView(dayPicker, new LinearLayout.LayoutParams(lp));
        dayPicker.setVisibility(onlyMonth ? View.GONE : View.VISIBLE);
        new AlertDialog.Builder(activity)
                .setTitle(onlyMonth ? "选择年月" : "选择日期")
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null) {
                        listener.onDatePicked(yearPicker.getValue(), monthPicker.getValue(),
                                onlyMonth ? 1 : dayPicker.getValue());
                    }
                })
                .show();
    }
}
