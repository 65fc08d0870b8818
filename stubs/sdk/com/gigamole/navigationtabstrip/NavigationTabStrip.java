/* Stand-in for the NavigationTabStrip library (not served): a row of tab TextViews whose titles come from the
   layout attribute app:nts_titles (a string-array; the app declares <attr name="nts_titles" format="reference"/>).
   Selecting a tab (tap or setTabIndex) calls onStartTabSelected at once and onEndTabSelected on the next main-loop
   turn, as the indicator animation's end would; the strip's first selection (none chosen yet) calls neither, as its
   callers load or commit their first tab themselves. Tests: idle the main looper after setTabIndex / performClick. */
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NavigationTabStrip extends LinearLayout {
    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }

    private static final int ACTIVE_COLOR = Color.parseColor("#1E88E5");
    private static final int INACTIVE_COLOR = Color.GRAY;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String[] titles = new String[0];
    private int index = -1;
    private OnTabStripSelectedIndexListener listener;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int attr = getResources().getIdentifier("nts_titles", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            CharSequence[] values = a.getTextArray(0);
            a.recycle();
            if (values != null) {
                String[] t = new String[values.length];
                for (int i = 0; i < values.length; i++) t[i] = values[i].toString();
                setTitles(t);
            }
        }
    }

    public void setTitles(String... titles) {
        this.titles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int tab = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(i == index ? ACTIVE_COLOR : INACTIVE_COLOR);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabIndex(tab);
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        this.listener = listener;
    }

    public void setTabIndex(int tabIndex) {
        setTabIndex(tabIndex, false);
    }

    /** Selecting the current tab again does nothing unless force is true. */
    public void setTabIndex(final int tabIndex, boolean force) {
        if (tabIndex < 0 || tabIndex >= titles.length || (tabIndex == index && !force)) return;
        boolean first = index < 0;
        index = tabIndex;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setSelected(i == tabIndex);
            tv.setTextColor(i == tabIndex ? ACTIVE_COLOR : INACTIVE_COLOR);
        }
        if (listener == null || first) return;
        final OnTabStripSelectedIndexListener l = listener;
        final String title = titles[tabIndex];
        l.onStartTabSelected(title, tabIndex);
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onEndTabSelected(title, tabIndex);
            }
        });
    }
}
