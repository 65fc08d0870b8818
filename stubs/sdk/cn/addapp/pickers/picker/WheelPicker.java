/* Part of the Android-Pickers stand-in (library not served): base of the pickers. show() opens an AlertDialog with
   a title line and a row of NumberPicker wheels (the root view's tag is the picker); its OK button, or submit() (for tests), reports the selection.
   Text size, colours and line settings are stored only. */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;

public abstract class WheelPicker {
    protected final Activity activity;
    protected boolean canLoop = true;
    protected boolean weightEnable;
    protected boolean wheelModeEnable;
    protected boolean lineVisible = true;
    protected boolean actionButtonTop;
    protected int topPadding;
    protected int lineColor = 0xFF999999;
    protected LineConfig lineConfig;
    protected int textSize = 16;
    protected int selectedTextColor = 0xFF000000;
    protected int unSelectedTextColor = 0xFF888888;
    private CharSequence title;
    private TextView titleView;
    private AlertDialog dialog;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTitleText(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setActionButtonTop(boolean actionButtonTop) {
        this.actionButtonTop = actionButtonTop;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * In this stub the line colour is only stored and never read, so no divider takes it, whereas
     * in the library it colours the wheels' divider lines.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineConfig(LineConfig lineConfig) {
        this.lineConfig = lineConfig;
    }

    /**
     * Here the size reaches only the title text in show(), and the NumberPicker wheels keep their
     * default size, whereas the library applies it to the wheel text.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * The selected and unselected text colours are only stored in this stub and never read, so the
     * wheels keep NumberPicker's own colours, unlike the library's wheels, which draw their items
     * with them.
     */
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setTag(this);
        root.setPadding(0, dp(topPadding), 0, 0);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(textSize);
        root.addView(titleView);
        setTitleText(title);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        root.addView(row);
        buildWheels(row);
        dialog = new AlertDialog.Builder(activity).setView(root)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSubmit();
                    }
                })
                .setNegativeButton("取消", null).create();
        dialog.show();
    }

    /** Reports the current selection as the OK button does, and closes the dialog. */
    public void submit() {
        onSubmit();
        dismiss();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    protected abstract void buildWheels(LinearLayout row);

    protected abstract void onSubmit();

    /** Called when wheel number "which" (as given to addWheel) is turned to value. */
    protected void onWheel(int which, int value) {
    }

    protected NumberPicker addWheel(LinearLayout row, String label, int min, int max, int value, final int which) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                return pad(v);
            }
        });
        setRange(wheel, min, max, value);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onWheel(which, newVal);
            }
        });
        row.addView(wheel, weightEnable ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (label != null) {
            TextView tv = new TextView(activity);
            tv.setText(label);
            row.addView(tv);
        }
        return wheel;
    }

    protected void setRange(NumberPicker wheel, int min, int max, int value) {
        if (wheel == null) return;
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(canLoop);
    }

    protected int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    /** Two digits at least: 3 -> "03", 2024 -> "2024". */
    protected static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
