/* Stand-in for the Baidu Map SDK's SDKInitializer (SDK not served): the map stand-in needs no start-up. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
