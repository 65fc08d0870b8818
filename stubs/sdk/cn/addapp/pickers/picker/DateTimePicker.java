/* Stand-in for Android-Pickers' DateTimePicker (library not served): year/month/day and hour/minute wheels kept
   inside the date and time ranges; OK or submit() calls onDateTimePicked with year "yyyy" and two-digit
   month/day/hour/minute. The int given to the public constructor picks the time part (HOUR_24 or NONE). */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DateTimePicker extends WheelPicker {
    public static final int NONE = -1;
    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;
    /**
     * This stub has no MONTH_DAY or HOUR_12 mode, unlike Android-Pickers. Any timeMode other than
     * NONE builds 24-hour hour and minute wheels.
     */
    public static final int HOUR_24 = 3;

    protected static final int WHEEL_YEAR = 0, WHEEL_MONTH = 1, WHEEL_DAY = 2, WHEEL_HOUR = 3, WHEEL_MINUTE = 4;

    public interface OnDateTimePickListener {
    }

    public interface OnYearMonthDayTimePickListener extends OnDateTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    protected final int dateMode;
    protected final int timeMode;
    private int startYear = 1970, startMonth = 1, startDay = 1, endYear = 2100, endMonth = 12, endDay = 31;
    private int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;
    private boolean canLinkage = true;
    private String[] labels = {"年", "月", "日", "时", "分"};
    protected int year, month, day, hour, minute;
    /**
     * The wheels are the platform's NumberPicker widgets, unlike Android-Pickers, which draws its
     * own wheel views.
     */
    private final NumberPicker[] wheels = new NumberPicker[5];
    private OnDateTimePickListener listener;

    public DateTimePicker(Activity activity, int timeMode) {
        this(activity, YEAR_MONTH_DAY, timeMode);
    }

    protected DateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity);
        this.dateMode = dateMode;
        this.timeMode = timeMode;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setCanLinkage(boolean canLinkage) {
        this.canLinkage = canLinkage;
    }

    /** Unit texts after the wheels; null leaves a wheel without one. */
    public void setLabel(String year, String month, String day, String hour, String minute) {
        labels = new String[]{year, month, day, hour, minute};
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        refresh();
    }

    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void buildWheels(LinearLayout row) {
        wheels[WHEEL_YEAR] = addWheel(row, labels[0], startYear, endYear, year, WHEEL_YEAR);
        wheels[WHEEL_MONTH] = addWheel(row, labels[1], 1, 12, month, WHEEL_MONTH);
        if (dateMode == YEAR_MONTH_DAY) wheels[WHEEL_DAY] = addWheel(row, labels[2], 1, 31, day, WHEEL_DAY);
        if (timeMode != NONE) {
            wheels[WHEEL_HOUR] = addWheel(row, labels[3], startHour, endHour, hour, WHEEL_HOUR);
            wheels[WHEEL_MINUTE] = addWheel(row, labels[4], 0, 59, minute, WHEEL_MINUTE);
        }
        refresh();
    }

    @Override
    protected void onWheel(int which, int value) {
        if (which == WHEEL_YEAR) year = value;
        else if (which == WHEEL_MONTH) month = value;
        else if (which == WHEEL_DAY) day = value;
        else if (which == WHEEL_HOUR) hour = value;
        else minute = value;
        refresh();
    }

    /** Position of value on wheel "which". */
    protected int wheelIndex(int which, int value) {
        return value - wheels[which].getMinValue();
    }

    /** Once the wheels exist: keeps the selection inside the ranges and the wheels' bounds in step with it. */
    protected void refresh() {
        if (wheels[WHEEL_YEAR] == null) return;
        year = clamp(year, startYear, endYear);
        int monthMin = year == startYear ? startMonth : 1;
        int monthMax = year == endYear ? endMonth : 12;
        month = clamp(month, monthMin, monthMax);
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        int dayMin = year == startYear && month == startMonth ? startDay : 1;
        int dayMax = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endYear && month == endMonth) dayMax = Math.min(dayMax, endDay);
        day = clamp(day, dayMin, dayMax);
        hour = clamp(hour, startHour, endHour);
        int minuteMin = canLinkage && hour == startHour ? startMinute : 0;
        int minuteMax = canLinkage && hour == endHour ? endMinute : 59;
        minute = clamp(minute, minuteMin, minuteMax);
        setRange(wheels[WHEEL_YEAR], startYear, endYear, year);
        setRange(wheels[WHEEL_MONTH], monthMin, monthMax, month);
        setRange(wheels[WHEEL_DAY], dayMin, dayMax, day);
        setRange(wheels[WHEEL_HOUR], startHour, endHour, hour);
        setRange(wheels[WHEEL_MINUTE], minuteMin, minuteMax, minute);
    }

    @Override
    protected void onSubmit() {
        if (listener instanceof OnYearMonthDayTimePickListener) {
            ((OnYearMonthDayTimePickListener) listener).onDateTimePicked(String.valueOf(year), pad(month), pad(day),
                    pad(hour), pad(minute));
        }
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
