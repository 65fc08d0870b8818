/*
 * Supplies the blue colour scheme for the date picker by overriding the colour getters of
 * DPCNTheme; each getter returns a fixed ARGB int, either a literal or one parsed from a hex
 * string, and keeps no state.
 */
package cn.aigestudio.datepicker.bizs.themes;

import android.graphics.Color;

/**
 * Blue Theme
 */
public class BlueTheme extends DPCNTheme {

    @Override
    public int colorTitleBG() {
        // 设置标题的背景颜色
        return Color.parseColor("#4F95E3");
    }

    @Override
    public int colorBG() {
        // 设置日历主体的背景颜色
        return 0xffffffff;
    }

    @Override
    public int colorTitle() {
        // 标题的字体颜色(年月)
        return 0xEEFFFFFF;
    }

    @Override
    public int colorWeekend() {
        // 周六周日的日期字体颜色
        return 0xEEF78082;
    }

    @Override
    public int colorHoliday() {
        // Alpha 0x80 (128 of 255) makes this fill about half transparent.
        return 0x80FED6D6;
    }

    @Override
    public int colorF() {

        return 0xEEC08AA4;
    }

    @Override
    public int colorG() {

        return 0xEE333333;
    }

    @Override
    public int colorToday() {
        // 当天的日期数据背景要绘制的颜色
        return Color.parseColor("#86E2D5");
    }

    @Override
    public int colorBGCircle() {
        // 点击过后绘制的圆圈颜色
        return 0x44000000;
    }
}
