/* Part of the XXPermissions stand-in (library not served): a headless android.app.Fragment that requests the
   permissions and, on the result, reports the real permission state (checkSelfPermission; the result arrays are
   not read) to the OnPermission callback, then removes itself.
   Test (Robolectric): after request(), grant or deny via shadowOf(application).grantPermissions(..)/denyPermissions(..),
   then either call
     activity.getFragmentManager().findFragmentByTag(PermissionFragment.TAG)
         .onRequestPermissionsResult(PermissionFragment.REQUEST_CODE, perms, new int[0]);
   or answer the recorded request: shadowOf(activity).receiveResult(
         shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null).
   "never" is !shouldShowRequestPermissionRationale (ShadowPackageManager's setShouldShowRequestPermissionRationale). */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {
    public static final String TAG = "com.hjq.permissions.PermissionFragment";
    public static final int REQUEST_CODE = 1025;

    private String[] permissions;
    private OnPermission callback;

    static void request(Activity activity, String[] permissions, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Re-created by the system without a pending request.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        OnPermission cb = callback;
        callback = null;
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        boolean never = false;
        for (String p : permissions) {
            if (getActivity().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
                never |= !shouldShowRequestPermissionRationale(p);
            }
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) cb.hasPermission(granted, denied.isEmpty());
        if (!denied.isEmpty()) cb.noPermission(denied, never);
    }
}
