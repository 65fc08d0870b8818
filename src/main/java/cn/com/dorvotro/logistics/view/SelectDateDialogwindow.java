package cn.com.dorvotro.logistics.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.aigestudio.datepicker.bizs.themes.BlueTheme;
import cn.aigestudio.datepicker.views.DatePicker;

import java.util.Calendar;

/**
 * 底部日历弹窗（当前年月），选中日期由日历回调 listener.onDatePicked(date)，由调用方关闭。
 */
public class SelectDateDialogwindow {
    private PopupWindow mPopupWindow;

    public SelectDateDialogwindow(Activity activity, DatePicker.OnDatePickedListener listener) {
        Calendar calendar = Calendar.getInstance();
        DatePicker picker = new DatePicker(activity);
        picker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        picker.setTheme(new BlueTheme());
        picker.setOnDatePickedListener(listener);

        LinearLayout content = new LinearLayout(activity);
        content.setBackgroundColor(0xFFFFFFFF);
        content.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setSoftInputMode(int mode) {
        mPopupWindow.setSoftInputMode(mode);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
