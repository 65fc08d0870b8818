/*
 * Shifts a bound view up by translation so the focused input stays above the soft keyboard. bind
 * registers a global-layout listener on the decor view that runs adjust on every layout pass.
 * adjust reads mOffset each time, so offset may be set before or after bind.
 */
package cn.com.dorvotro.logistics.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出时把绑定的布局上移，使获得焦点的输入框露在键盘上方（offset 为额外留白，单位dp）。
 */
public class InputManagerHelper {
    private Activity mActivity;
    private View mBindView;
    private int mOffset;

    private InputManagerHelper(Activity activity) {
        this.mActivity = activity;
    }

    public static InputManagerHelper attachToActivity(Activity activity) {
        return new InputManagerHelper(activity);
    }

    public InputManagerHelper bind(View view) {
        mBindView = view;
        final View decor = mActivity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjust(decor);
            }
        });
        return this;
    }

    public InputManagerHelper offset(int offset) {
        mOffset = offset;
        return this;
    }

    private void adjust(View decor) {
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int height = decor.getRootView().getHeight();
        View focus = mActivity.getCurrentFocus();
        // 键盘高度不到屏幕1/4视为未弹出，复位
        if (focus == null || height - visible.bottom < height / 4) {
            mBindView.setTranslationY(0);
            return;
        }
        int[] location = new int[2];
        focus.getLocationInWindow(location);
        // Adding back the current shift gives the input's unshifted bottom when the input sits in
        // the bound view.
        float bottom = location[1] + focus.getHeight() - mBindView.getTranslationY();
        // The offset is in dp: an input bottom of 1250, offset 10 at density 3 and a visible
        // bottom of 1200 give cover 80, so the view moves up 80 px.
        float cover = bottom + mOffset * decor.getResources().getDisplayMetrics().density - visible.bottom;
        mBindView.setTranslationY(cover > 0 ? -cover : 0);
    }
}
