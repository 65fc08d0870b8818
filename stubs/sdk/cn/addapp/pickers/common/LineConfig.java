/* Stand-in for Android-Pickers' LineConfig (library not served): divider line colour and alpha (stored only). */
package cn.addapp.pickers.common;

public class LineConfig {
    private int color = 0xFF999999;
    private int alpha = 255;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }
}
