/*
 * Bottom popup holding a calendar picker that opens on the current month; the caller's listener
 * receives the picked date and must dismiss the window itself.
 */
package cn.com.dorvotro.logistics.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.aigestudio.datepicker.bizs.themes.BlueTheme;
import cn.aigestudio.datepicker.views.DatePicker;

import java.util.Calendar;

/**
 * 底部日历弹窗（当前年月），选中日期由日历回调 listener.onDatePicked(date)，由调用方关闭。
 */
public class SelectDateDialogwindow extends BottomPopupWindow {

    public SelectDateDialogwindow(Activity activity, DatePicker.OnDatePickedListener listener) {
        super(new LinearLayout(activity));
        Calendar calendar = Calendar.getInstance();
        DatePicker picker = new DatePicker(activity);
        // Calendar.MONTH counts from 0 and the picker takes months from 1, so January is passed as
        // 1.
        picker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        picker.setTheme(new BlueTheme());
        picker.setOnDatePickedListener(listener);

        // The content view is the LinearLayout handed to the superclass, so the cast holds; it is
        // painted white because the popup background is transparent.
        LinearLayout content = (LinearLayout) mPopupWindow.getContentView();
        content.setBackgroundColor(0xFFFFFFFF);
        content.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
