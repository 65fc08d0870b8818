/* Stand-in for Android-Pickers' DatePicker (library not served): the date wheels of DateTimePicker without time,
   in YEAR_MONTH or YEAR_MONTH_DAY mode. OK or submit() reports year "yyyy" and two-digit month/day. */
package cn.addapp.pickers.picker;

import android.app.Activity;

public class DatePicker extends DateTimePicker {

    public interface OnDatePickListener {
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private OnDatePickListener pickListener;
    private OnWheelListener wheelListener;

    public DatePicker(Activity activity, int mode) {
        super(activity, mode, NONE);
    }

    public void setRangeStart(int year, int month, int day) {
        setDateRangeStart(year, month, day);
    }

    public void setRangeEnd(int year, int month, int day) {
        setDateRangeEnd(year, month, day);
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, day, hour, minute);
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        pickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        wheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(year);
    }

    public String getSelectedMonth() {
        return pad(month);
    }

    @Override
    protected void onWheel(int which, int value) {
        int index = wheelIndex(which, value);
        super.onWheel(which, value);
        if (wheelListener == null) return;
        if (which == WHEEL_YEAR) wheelListener.onYearWheeled(index, String.valueOf(value));
        else if (which == WHEEL_MONTH) wheelListener.onMonthWheeled(index, pad(value));
        else if (which == WHEEL_DAY) wheelListener.onDayWheeled(index, pad(value));
    }

    @Override
    protected void onSubmit() {
        if (pickListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) pickListener).onDatePicked(String.valueOf(year), pad(month));
        } else if (pickListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) pickListener).onDatePicked(String.valueOf(year), pad(month), pad(day));
        }
    }
}
