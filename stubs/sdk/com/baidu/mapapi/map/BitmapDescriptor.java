/* Stand-in for the Baidu Map SDK's BitmapDescriptor (SDK not served): keeps the drawable resource id of an icon. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
