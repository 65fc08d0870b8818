/*
 * Takes the push SDK's wake callback and only hands it on to WakedResultReceiver's own handling,
 * without changing it.
 */
package cn.com.dorvotro.logistics.broadcastreceiver;

import android.content.Context;

import cn.jpush.android.service.WakedResultReceiver;

/**
 * 拉活回调接受器
 */
public class MyWakedResultReceiver extends WakedResultReceiver {

    @Override
    public void onWake(Context context, int type) {
        super.onWake(context, type);
    }
}
