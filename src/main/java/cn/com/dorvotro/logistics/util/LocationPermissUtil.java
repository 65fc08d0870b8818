/*
 * Checks whether the app can use fine location and, if not, opens a screen where the user can
 * resolve it. getPermissionState folds two checks into one int. A disabled location service takes
 * priority and gives -1001; otherwise the PermissionChecker result for fine location is passed
 * through. check maps that state to one of two activities and does nothing when permission is
 * granted. A single lazily created instance is shared through getInstance.
 */
package cn.com.dorvotro.logistics.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.PermissionChecker;

import cn.com.dorvotro.logistics.business.dispatch.homePage.HandleLocServiceActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HandlePermissonActivity;

/**
 * Description 权限检查及去获取权限
 */

public class LocationPermissUtil {
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;
    /**
     * Same value PermissionChecker returns when the permission is held but its app op is denied.
     */
    public static final int PERMISSION_DENIED_APP_OP = -2;
    /**
     * Lies outside the PermissionChecker result range, so it cannot be mistaken for a permission
     * result.
     */
    public static final int PERMISSION_DENIED_LOCATION_SERVICE = -1001;
    /**
     * volatile makes the fully constructed instance visible to other threads in the double-checked
     * locking below.
     */
    private static volatile LocationPermissUtil mSingLocUtil;

    private LocationPermissUtil() {
    }

    public static LocationPermissUtil getInstance() {
        if (mSingLocUtil == null) {
            synchronized (LocationPermissUtil.class) {
                if (mSingLocUtil == null) {
                    mSingLocUtil = new LocationPermissUtil();
                }
            }
        }
        return mSingLocUtil;
    }

    public void check(Context context) {
        int permissionState = getPermissionState(context);
        switch (permissionState) {
            case PERMISSION_DENIED_LOCATION_SERVICE: {
                Intent intent = new Intent(context, HandleLocServiceActivity.class);
                // Required because the context may not be an Activity, and such contexts can only
                // start activities in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case PERMISSION_DENIED_APP_OP:
            case PERMISSION_DENIED: {
                Intent intent = new Intent(context, HandlePermissonActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * 获取权限状态
     */
    public int getPermissionState(Context context) {
        boolean locServiceEnable = isLocServiceEnable(context);
        int flocPermiss =
                PermissionChecker.checkSelfPermission(
                        context, Manifest.permission.ACCESS_FINE_LOCATION);
        // The service check wins even when permission is also denied: with GPS and network both
        // off and permission denied, the result is -1001, so check opens the location-service
        // screen first.
        return !locServiceEnable ? PERMISSION_DENIED_LOCATION_SERVICE : flocPermiss;
    }

    /**
     * 判断当前定位服务是否可用
     */
    public boolean isLocServiceEnable(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // gps是否打开
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 网络是否打开
        boolean netWork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider being enabled counts as the location service being available.
        return gps || netWork;
    }

}
