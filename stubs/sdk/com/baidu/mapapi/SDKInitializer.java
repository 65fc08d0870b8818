/* Stand-in for the Baidu Map SDK's SDKInitializer (SDK not served): only remembers that the map was initialised. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
