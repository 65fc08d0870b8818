/*
 * Throttles clicks: a click more than timeInterval ms (default 1100) after the last accepted click
 * runs onSingleClick, and any other runs onFastClick. mLastClickTime starts at 0, so the first
 * click always passes.
 */
package cn.com.dorvotro.logistics.util;

import android.view.View;

import com.orhanobut.logger.Logger;

/*
* 防止按钮暴力重复点击OnClick
* */
public abstract class OneSecondClickListener implements View.OnClickListener {
    private long mLastClickTime;
    private long timeInterval = 1100;

    public OneSecondClickListener() {
    }

    public OneSecondClickListener(long interval) {
        timeInterval = interval;
    }

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - mLastClickTime > timeInterval) {
            onSingleClick();
            // Only accepted clicks move the timer, so rapid taps stay blocked until a gap exceeds
            // the interval.
            mLastClickTime = nowTime;
        } else {
            onFastClick();
            Logger.d( "发现暴力点击");
        }
    }
    protected abstract void onFastClick();
    protected abstract void onSingleClick();
}
