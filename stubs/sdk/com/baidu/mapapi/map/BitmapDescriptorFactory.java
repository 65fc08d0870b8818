/* Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (SDK not served). */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
