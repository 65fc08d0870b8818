/* Stand-in for XXPermissions' old API (library not served): with(activity).permission(...).request(callback).
   All granted: hasPermission(all, true) at once. Otherwise a headless PermissionFragment asks Android and reports
   hasPermission(granted, all) and/or noPermission(denied, never) from the result. How a test completes a request:
   see PermissionFragment. */
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<String>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission callback) {
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                PermissionFragment.request(activity, permissions.toArray(new String[0]), callback);
                return;
            }
        }
        callback.hasPermission(new ArrayList<String>(permissions), true);
    }
}
