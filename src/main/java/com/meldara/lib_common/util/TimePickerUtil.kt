/*
 * Builds current-date strings from the device calendar and opens a date picker that reports the
 * chosen date through a callback as a string with Chinese year, month and day markers, leaving out
 * the day in month-only mode.
 */
package com.meldara.lib_common.util

import android.app.Activity

import java.util.Calendar

class TimePickerUtil {
    companion object {
        fun getCurrentYearMonth(): String {
            val datetime: Calendar = Calendar.getInstance()
            val year: Int = datetime[Calendar.YEAR]
            // Calendar months run from 0 to 11, so adding one gives the usual month number.
            val month: Int = datetime[Calendar.MONTH] + 1
            // Parts are not zero-padded, so March gives a month part of 3, not 03.
            return "$year-$month"
        }

        fun getCurrentYearMonthDay(): String {
            val datetime: Calendar = Calendar.getInstance()
            val year: Int = datetime[Calendar.YEAR]
            val month: Int = datetime[Calendar.MONTH] + 1
            val day: Int = datetime[Calendar.DAY_OF_MONTH]
            return "$year-$month-$day"
        }

        fun timerSelected(
            activity: Activity,
            isOnlyMonth: Boolean = false,
            timerPick: (String) -> Unit
        ) {
            val picker = BirthdayPicker(activity, isOnlyMonth)
            picker.setOnDatePickedListener { year: Int, month: Int, day: Int ->
                if (isOnlyMonth) {
                    // In month-only mode the day is ignored, so a pick of month 7 gives a string
                    // ending in "7月" with no day part.
                    timerPick.invoke("${year}年${month}月")
                } else {
                    timerPick.invoke("${year}年${month}月${day}日")
                }

            }
            // The default selection is today, with the month made 1-based in the same way as the
            // strings above.
            val datetime: Calendar = Calendar.getInstance()

            //默认选中当前时间
            picker.setDefaultValue(
                datetime[Calendar.YEAR], datetime[Calendar.MONTH] + 1,
                datetime[Calendar.DAY_OF_MONTH]
            )
            picker.show()
        }
    }
}
