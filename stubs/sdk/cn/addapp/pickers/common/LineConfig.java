/* Stand-in for Android-Pickers' LineConfig (library not served): divider line colour (alpha is ignored). */
package cn.addapp.pickers.common;

public class LineConfig {
    private int color = 0xFF999999;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
    }

    public int getColor() {
        return color;
    }
}
