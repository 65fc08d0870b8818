/* Stand-in for Android-Pickers' SinglePicker (library not served): one wheel over the items' toString();
   OK or submit() calls onItemPicked(index, item). Tests: setSelectedIndex(i) then submit(). */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;

public class SinglePicker<T> extends WheelPicker {
    private final List<T> items;
    private int selectedIndex;
    private int itemWidth;
    private NumberPicker wheel;
    private OnSingleWheelListener wheelListener;
    private OnItemPickListener<T> pickListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (wheel != null) wheel.setValue(index);
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    public void setOnSingleWheelListener(OnSingleWheelListener listener) {
        wheelListener = listener;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        pickListener = listener;
    }

    @Override
    protected void buildWheels(LinearLayout row) {
        wheel = addWheel(row, null, 0, items.size() - 1, selectedIndex, 0);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(names);
        wheel.setMinimumWidth(dp(itemWidth));
    }

    @Override
    protected void onWheel(int which, int value) {
        selectedIndex = value;
        if (wheelListener != null) wheelListener.onWheeled(value, String.valueOf(items.get(value)));
    }

    @Override
    protected void onSubmit() {
        if (pickListener != null) pickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
    }
}
