/* Stand-in for the SlidingMenu library (not served): a FrameLayout that, attached with SLIDING_CONTENT, takes the
   activity's content view as its above-view and lays the menu (setMenu) over its left part, GONE while closed.
   No swipe gestures; a touch right of an open menu closes it. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Touch mode, fade degree and behind scroll scale are stored but never read, unlike the library,
 * which applies them to dragging and drawing.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private OnClosedListener closedListener;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree;
    private float behindScrollScale;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        behind.setClickable(true);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    /** Moves the activity's content view(s) under this menu and puts the menu in android.R.id.content. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored: SLIDING_WINDOW also moves only the content view, whereas the
        // library wraps the whole window decor for it.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        int index = 0;
        while (root.getChildCount() > 0) {
            View content = root.getChildAt(0);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            root.removeViewAt(0);
            addView(content, index++, params);
        }
        root.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    public View getMenu() {
        return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
    }

    public void setBehindWidth(int width) {
        behind.getLayoutParams().width = width;
        behind.requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        behind.setVisibility(VISIBLE);
        behind.bringToFront();
    }

    public void showContent() {
        if (!isMenuShowing()) return;
        behind.setVisibility(GONE);
        if (closedListener != null) closedListener.onClosed();
    }

    public void toggle() {
        if (isMenuShowing()) showContent();
        else showMenu();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down touch past the menu's right edge closes it, and the content below never gets
        // that touch.
        if (isMenuShowing() && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() > behind.getRight()) {
            showContent();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
