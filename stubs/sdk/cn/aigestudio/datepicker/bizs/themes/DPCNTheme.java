/* Stand-in for the AigeStudio DatePicker's DPCNTheme (library not served): a default theme for subclassing. */
package cn.aigestudio.datepicker.bizs.themes;

public class DPCNTheme extends DPTheme {
    @Override
    public int colorBG() {
        return 0xFFFFFFFF;
    }

    @Override
    public int colorBGCircle() {
        return 0x33000000;
    }

    @Override
    public int colorTitleBG() {
        return 0xFFD9534F;
    }

    @Override
    public int colorTitle() {
        return 0xFFFFFFFF;
    }

    @Override
    public int colorToday() {
        return 0x66FFB300;
    }

    @Override
    public int colorG() {
        return 0xFF222222;
    }

    @Override
    public int colorF() {
        return 0xFF9E7A8C;
    }

    @Override
    public int colorWeekend() {
        return 0xFFE57373;
    }

    @Override
    public int colorHoliday() {
        return 0x40FFCDD2;
    }
}
