/*
 * Wraps a full-width, content-high, focusable PopupWindow that closes on an outside touch.
 * Subclasses fill mPopupWindow's content view, and callers show and dismiss it through the
 * forwarding methods.
 */
package cn.com.dorvotro.logistics.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹窗的共同部分：全宽、点外部关闭。
 * 持有 PopupWindow 而不继承它（showAtLocation(View...) 与隐藏的 IBinder 重载会有歧义）。
 */
public class BottomPopupWindow {
    protected final PopupWindow mPopupWindow;

    public BottomPopupWindow(View content) {
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set because PopupWindow needs a background for outside
        // touches to dismiss it on older platforms.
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
