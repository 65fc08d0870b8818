/* Stand-in for MobSDK (SDK not served): remembers the context and the privacy-policy grant. */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context appContext;
    private static boolean policyGranted;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) callback.onComplete(null);
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
