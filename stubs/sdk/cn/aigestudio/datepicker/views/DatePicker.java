/* Stand-in for the AigeStudio DatePicker view (library not served): a month calendar — title "yyyy-MM" with
   previous/next buttons, a week row (Sunday first) and a grid of day cells. Tapping a day, or pickDate(day) in
   tests, calls onDatePicked("yyyy-MM-dd"). setDate takes a 1-based month. */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import cn.aigestudio.datepicker.bizs.themes.DPCNTheme;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;

public class DatePicker extends LinearLayout {
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final LinearLayout titleBar;
    private final TextView title;
    private final TextView[] weekCells = new TextView[7];
    private final TextView[] dayCells = new TextView[42];
    private DPTheme theme = new DPCNTheme();
    private OnDatePickedListener listener;
    private int year, month, picked;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(button("<", -1));
        titleBar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(button(">", 1));
        addView(titleBar);
        LinearLayout week = row();
        for (int i = 0; i < 7; i++) week.addView(weekCells[i] = cell(WEEK[i]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        for (int r = 0; r < 6; r++) {
            LinearLayout line = row();
            for (int c = 0; c < 7; c++) {
                final TextView cell = cell("");
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickDate((Integer) v.getTag());
                    }
                });
                dayCells[r * 7 + c] = cell;
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        picked = 0;
        render();
    }

    public void setTheme(DPTheme theme) {
        this.theme = theme;
        render();
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    /** Picks a day of the shown month, as a tap on its cell does. */
    public void pickDate(int day) {
        picked = day;
        render();
        if (listener != null) listener.onDatePicked(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
    }

    /**
     * colorF and colorHoliday are never read, so no festival or holiday marks appear. The
     * library's month view marks Chinese festivals and holidays.
     */
    private void render() {
        setBackgroundColor(theme.colorBG());
        titleBar.setBackgroundColor(theme.colorTitleBG());
        title.setTextColor(theme.colorTitle());
        title.setText(String.format(Locale.US, "%04d-%02d", year, month));
        for (int i = 0; i < 7; i++) weekCells[i].setTextColor(i == 0 || i == 6 ? theme.colorWeekend() : theme.colorG());
        Calendar c = Calendar.getInstance();
        int todayYear = c.get(Calendar.YEAR), todayMonth = c.get(Calendar.MONTH) + 1, today = c.get(Calendar.DAY_OF_MONTH);
        c.set(year, month - 1, 1);
        int first = c.get(Calendar.DAY_OF_WEEK) - 1, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayCells.length; i++) {
            TextView cell = dayCells[i];
            int day = i - first + 1;
            boolean inMonth = day >= 1 && day <= days;
            cell.setText(inMonth ? String.valueOf(day) : "");
            cell.setTag(inMonth ? day : null);
            cell.setClickable(inMonth);
            cell.setTextColor(i % 7 == 0 || i % 7 == 6 ? theme.colorWeekend() : theme.colorG());
            boolean isToday = inMonth && year == todayYear && month == todayMonth && day == today;
            cell.setBackgroundColor(inMonth && day == picked ? theme.colorBGCircle() : isToday ? theme.colorToday() : 0);
        }
    }

    private void step(int months) {
        int m = year * 12 + month - 1 + months;
        setDate(m / 12, m % 12 + 1);
    }

    private Button button(String text, final int months) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(months);
            }
        });
        return b;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 12, 0, 12);
        return tv;
    }
}
