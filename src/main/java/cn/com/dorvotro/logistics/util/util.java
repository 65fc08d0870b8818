/*
 * Static helpers for an Android logistics app: toasts and Material dialogs, wiring a network
 * callback to a loading dialog, a shared registry of open activities, text and colour labels for
 * waybill, exception and vehicle status codes, date and timestamp conversions, great-circle
 * distance and small input checks. Most helpers are stateless and independent of each other. The
 * shared state is the static activity list, filled by addActivity, emptied by removeActivity and
 * walked by finishAllActivity, plus an instance listener that only the storage check reads.
 * setNetworkFeedback ties the dialog helpers to isActivityForeground, so dialogs are only shown or
 * dismissed while the given activity's class is the top activity.
 */
package cn.com.dorvotro.logistics.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mapapi.model.LatLng;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly every member is static. isExternalStorageWritable and getStorageCapacity are instance
 * methods, so they need an instance whose mNoStorageListener has been assigned.
 */
public class util {

    private static final String TAG = util.class.getSimpleName();

    /**
     * Process-wide registry of activities shared by every caller. It is public and mutable, and
     * getActivityList hands out this same list object rather than a copy.
     */
    public static ArrayList<Activity> mActivityList = new ArrayList<>();

    private static final long AVAILABLE_STORAGE_CAPACITY = 30L;// the limit of the storage capacity left, in MB

    /**
     * Callback fired by getStorageCapacity when the free space on external storage is at or below
     * AVAILABLE_STORAGE_CAPACITY.
     */
    public interface NoStorageListener {
        void noStorage();
    }

    /**
     * Read only by getStorageCapacity; while it is null, a low-storage result is logged but nobody
     * is notified.
     */
    NoStorageListener mNoStorageListener;

    public static void showToast(Context context, String msg) {
        // A null context or a null or empty message is silently ignored, so callers can pass
        // unchecked server text.
        if (context != null && !TextUtils.isEmpty(msg)) {
            new CustomToast(context).show(msg);
        }
    }

    public static void sendBroadcast(Context context, String action, int status) {
        Intent intent = new Intent(action);
        // Receivers read the int under the key "status"; the action string alone picks which
        // receivers get it.
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
    }

    /**
     * 判断“外部存储”是否可写
     * 外部存储器：SD卡、emulated storage（模拟的）、USB闪存盘等等
     *
     * @return true：可读可写，false：不可读不可写
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only the mounted state counts as writable; a read-only mount or a missing or removed
        // card gives false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 外部存储可写时，获取其可用容量（单位是 MB），不足下限时通知监听器
     */
    public void getStorageCapacity() {
        long availableCapacity;
        boolean isStorage = isExternalStorageWritable();
        if (isStorage) {
            // Measures the root of primary external storage, so a full internal partition is not
            // detected here.
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = fs.getBlockSize();
            long availableBlocks = fs.getAvailableBlocks();
            // Bytes are converted to whole megabytes with integer division. For example, 4096-byte
            // blocks × 7680 free blocks = 31,457,280 bytes / 1,048,576 = 30 MB.
            availableCapacity = blockSize * availableBlocks / (1024L * 1024);
            Log.d(TAG, "getAvailableStorageCapacity: " + availableCapacity);
            // The limit is inclusive: with 30 MB free, 30 - 30 = 0 still triggers noStorage, and
            // 31 MB does not.
            if (availableCapacity - AVAILABLE_STORAGE_CAPACITY <= 0 && mNoStorageListener != null) {
                mNoStorageListener.noStorage();
            }
        }
    }

    public static String getTwoDecimal(double num) {
        // Both 0.0 and -0.0 take this branch and return "0" instead of "0.00".
        if (num - 0 == 0) {
            return "0";
        }
        // Two decimals are always shown, so 1.5 becomes "1.50" and 3.14159 becomes "3.14", using
        // DecimalFormat's default half-even rounding.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    /**
     * 普通的提示窗
     */
    public static MaterialDialog getAlertDialog(final Activity activity,
                                                String info) {
        // Builds the dialog but does not show it; callers call show(). The title, button text and
        // colours are fixed, so only the message changes.
        return new MaterialDialog.Builder(activity)
                .content(info)
                .title("提示")
                .titleColor(activity.getResources().getColor(R.color.black_title))
                .backgroundColor(activity.getResources().getColor(R.color.white))
                .contentColor(activity.getResources().getColor(R.color.black_text))
                .contentGravity(GravityEnum.CENTER)
                .positiveText("知道了")
                .build();
    }

    /**
     * Same dialog as the Activity overload. Java picks the Activity overload whenever the
     * argument's static type is Activity, as in setNetworkFeedback.
     */
    public static MaterialDialog getAlertDialog(final Context context,
                                                String info) {
        return new MaterialDialog.Builder(context)
                .content(info)
                .title("提示")
                .titleColor(context.getResources().getColor(R.color.black_title))
                .backgroundColor(context.getResources().getColor(R.color.white))
                .contentColor(context.getResources().getColor(R.color.black_text))
                .contentGravity(GravityEnum.CENTER)
                .positiveText("知道了")
                .build();
    }

    public static MaterialDialog getFinishAlertDialog(final Activity activity,
                                                      String info) {
        return new MaterialDialog.Builder(activity)
                .content(info)
                .title("提示")
                .titleColor(activity.getResources().getColor(R.color.black_title))
                .backgroundColor(activity.getResources().getColor(R.color.white))
                .contentColor(activity.getResources().getColor(R.color.black_text))
                .contentGravity(GravityEnum.CENTER)
                .positiveText("知道了")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Pressing the single button closes the dialog and also finishes the
                        // activity that owns it, returning the user to the previous screen.
                        activity.finish();
                    }
                })
                .build();
    }

    // 显示等待提示
    public static MaterialDialog getLoadingDialog(final Activity activity) {
        // progress(true, 0) makes an indeterminate spinner with no message. setNetworkFeedback
        // fills in the content text just before showing it.
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .progress(true, 0)
                .backgroundColor(activity.getResources().getColor(R.color.white))
                .contentColor(activity.getResources().getColor(R.color.gray_text1)).build();
        // Both cancel paths are disabled, so back or an outside tap cannot close it. Code must
        // dismiss it explicitly, as the error listener below does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Only the start and error listeners are registered on cb here; closing the dialog after a
     * successful request is left to the caller.
     */
    public static void setNetworkFeedback(final Activity activity, NetworkCallBack cb, final MaterialDialog dialog, final String info) {
        cb.setCallBackStartListener(new NetworkCallBack.CallBackStartListener() {
            @Override
            public void callbackStart() {
                // Checked on every callback, because the request may start or fail after the user
                // has left this activity, and showing a dialog then would target a screen that is
                // not on top.
                if (isActivityForeground(activity)) {
                    dialog.setContent(info);
                    dialog.show();
                }
            }
        });

        cb.setCallBackErrorListener(new NetworkCallBack.CallBackErrorListener() {
            @Override
            public void callbackError(Throwable ex, boolean isOnCallback) {
                if (isActivityForeground(activity)) {
                    // The loading dialog is closed before the failure alert opens, so only one of
                    // them is ever visible.
                    dialog.dismiss();
                    util.getAlertDialog(activity, activity.getString(
                            R.string.request_failed)).show();
                }
            }
        });
    }

    // 隐藏键盘
    public static void hideShowKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the input method is not active there is nothing to hide. The decor view's window
        // token targets the whole activity window, whichever field has focus.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void addActivity(Activity activity) {
        // Duplicates are skipped, so registering an activity twice still leaves one entry to
        // finish or remove.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    public static void finishAllActivity() {
        // Activities already finishing are skipped. The list is not cleared here, so entries stay
        // until removeActivity is called for each one.
        for (Activity activity : mActivityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static ArrayList<Activity> getActivityList() {
        return mActivityList;
    }

    /**
     * Maps a waybill status code to a label and background colour. Codes not listed, such as 4 or
     * 6, leave the TextView's existing text and colour unchanged. Colours group the stages:
     * orange-yellow for pre-departure and rejected review, one colour for pickup and arrival, deep
     * green for signing.
     */
    public static void setWaybillStatusText(Context context, TextView textView, int status) {
        switch (status) {
            case -1:
                textView.setText("已取消");
                textView.setBackgroundColor(context.getResources().getColor(R.color.white_line));
                break;
            case 0:
                textView.setText("未派单");
                textView.setBackgroundColor(context.getResources().getColor(R.color.text_orange_yellow));
                break;
            case 1:
                textView.setText("已派单");
                textView.setBackgroundColor(context.getResources().getColor(R.color.text_orange_yellow));
                break;
            case 2:
                textView.setText("已接单");
                textView.setBackgroundColor(context.getResources().getColor(R.color.text_orange_yellow));
                break;
            case 3:
                textView.setText("已发车");
                textView.setBackgroundColor(context.getResources().getColor(R.color.text_orange_yellow));
                break;
            case 5:
                textView.setText("已部分提货");
                textView.setBackgroundColor(context.getResources().getColor(R.color.btn_title_right));
                break;
            case 7:
                textView.setText("已提货");
                textView.setBackgroundColor(context.getResources().getColor(R.color.btn_title_right));
                break;
            case 9:
                textView.setText("已部分到达");
                textView.setBackgroundColor(context.getResources().getColor(R.color.btn_title_right));
                break;
            case 11:
                textView.setText("已到达");
                textView.setBackgroundColor(context.getResources().getColor(R.color.btn_title_right));
                break;
            case 13:
                textView.setText("已部分签收");
                textView.setBackgroundColor(context.getResources().getColor(R.color.text_color_deep_green));
                break;
            case 15:
                textView.setText("已签收");
                textView.setBackgroundColor(context.getResources().getColor(R.color.text_color_deep_green));
                break;
            case -16:
                textView.setText("审核不通过");
                textView.setBackgroundColor(context.getResources().getColor(R.color.text_orange_yellow));
                break;
            case 16:
                textView.setText("审核通过");
                textView.setBackgroundColor(context.getResources().getColor(R.color.menu_head_background));
                break;
        }
    }

    public static void setWaybillTimeText(Context context, TextView textView, JSONObject jsonObject) {
        // STATUS is read as text and parsed. If it is not an integer, Integer.valueOf throws
        // NumberFormatException, which this method does not catch.
        int status = Integer.valueOf(CommonTools.judgeNull(jsonObject, "STATUS", ""));
        // Each status shows the time field for its stage: creation time for statuses -1 to 2,
        // DISPATCH_TIME for 3, UNLOADING_START_TIME for 5 and 7, REAL_ARRIVE_TIME for 9 to 15.
        // Status 0, the review codes ±16 and any other value leave the text untouched.
        switch (status) {
            case -1:
                textView.setText("取消时间:" + CommonTools.judgeNull(
                        jsonObject, "CREATE_DATE", ""));
                break;
            case 0:
                break;
            case 1:
                textView.setText("派单时间:" + CommonTools.judgeNull(
                        jsonObject, "CREATE_DATE", ""));
                break;
            case 2:
                textView.setText("接单时间:" + CommonTools.judgeNull(
                        jsonObject, "CREATE_DATE", ""));
                break;
            case 3:
                textView.setText("实际发车时间:" + CommonTools.judgeNull(
                        jsonObject, "DISPATCH_TIME", ""));
                break;
            case 5:
                textView.setText("部分提货时间:" + CommonTools.judgeNull(jsonObject, "UNLOADING_START_TIME", ""));
                break;
            case 7:
                textView.setText("提货时间:" + CommonTools.judgeNull(jsonObject, "UNLOADING_START_TIME", ""));
                break;
            // Partial and full arrival, and both signing statuses after it, all read
            // REAL_ARRIVE_TIME; only the label prefix differs.
            case 9:
                textView.setText("到达时间:" + CommonTools.judgeNull(jsonObject, "REAL_ARRIVE_TIME", ""));
                break;
            case 11:
                textView.setText("到达时间:" + CommonTools.judgeNull(
                        jsonObject, "REAL_ARRIVE_TIME", ""));
                break;
            case 13:
                textView.setText("签收时间:" + CommonTools.judgeNull(
                        jsonObject, "REAL_ARRIVE_TIME", ""));
                break;
            case 15:
                textView.setText("签收时间:" + CommonTools.judgeNull(jsonObject, "REAL_ARRIVE_TIME", ""));
                break;
            default:
                break;
        }
    }

    /**
     * Same labels as setWaybillStatusText but with no background colour. Status 0 sets no text, so
     * the view keeps whatever it showed before.
     */
    public static void setWaybillStatusOnlyText(Context context, TextView textView, int status) {
        switch (status) {
            case -1:
                textView.setText("已取消");
                break;
            case 0:

                break;
            case 1:
                textView.setText("已派单");
                break;
            case 2:
                textView.setText("已接单");
                break;
            case 3:
                textView.setText("已发车");
                break;
            case 5:
                textView.setText("已部分提货");
                break;
            case 7:
                textView.setText("已提货");
                break;
            case 9:
                textView.setText("已部分到达");
                break;
            case 11:
                textView.setText("已到达");
                break;
            case 13:
                textView.setText("已部分签收");
                break;
            case 15:
                textView.setText("已签收");
                break;
            case -16:
                textView.setText("审核不通过");
                break;
            case 16:
                textView.setText("审核通过");
                break;
        }
    }

    /**
     * Exception-cause codes 0 to 5 get a label; any other value leaves the text unchanged.
     */
    public static void setUnusualText(TextView textView, int unusualCause) {
        switch (unusualCause) {
            case 0:
                textView.setText("道路拥堵");
                break;
            case 1:
                textView.setText("仓库爆仓");
                break;
            case 2:
                textView.setText("交通事故");
                break;
            case 3:
                textView.setText("车辆故障");
                break;
            case 4:
                textView.setText("单据缺失");
                break;
            case 5:
                textView.setText("其他");
                break;
            default:
                break;
        }
    }

    /**
     * Vehicle ownership or contract type codes 0 to 5 get a label; other values leave the text
     * unchanged.
     */
    public static void setCarAttributeText(TextView textView, int attribute) {
        switch (attribute) {
            case 0:
                textView.setText("自营");
                break;
            case 1:
                textView.setText("挂靠");
                break;
            case 2:
                textView.setText("合同");
                break;
            case 3:
                textView.setText("包月");
                break;
            case 4:
                textView.setText("包天");
                break;
            case 5:
                textView.setText("临请");
                break;
            default:
                break;
        }
    }

    /**
     * Vehicle status codes 0 to 3 set a label and a background colour. These codes differ from the
     * waybill codes, for example 3 here is 已到达 while waybill status 3 is 已发车.
     */
    public static void setCarStatusText(Context context, TextView textView, int status) {
        switch (status) {
            case 0:
                textView.setText("空闲");
                textView.setBackgroundColor(context.getResources().getColor(R.color.car_kong_color));
                break;
            case 1:
                textView.setText("已接单");
                textView.setBackgroundColor(context.getResources().getColor(R.color.text_orange_yellow));
                break;
            case 2:
                textView.setText("已发车");
                textView.setBackgroundColor(context.getResources().getColor(R.color.text_orange_yellow));
                break;
            case 3:
                textView.setText("已到达");
                textView.setBackgroundColor(context.getResources().getColor(R.color.btn_title_right));
                break;
            default:
                break;
        }
    }

    public static void setCarSchulNumberTextBgColor(Context context, TextView numberTextView, int source, int status) {
        // Source 0 colours by waybill status range and source 1 by source alone. Any other source
        // leaves the background unchanged. With source 0, status 5 falls in 3–7, while 8, 12 and
        // above fall through to the default colour, because the ranges have gaps.
        if (source == 0) {
            if (status == 1 || status == 2) {
                numberTextView.setBackgroundColor(context.getResources().getColor(R.color.car_schu_recorder));
            } else if (status >= 3 && status <= 7) { // 装货
                numberTextView.setBackgroundColor(context.getResources().getColor(R.color.car_schu_sendcar));
            } else if (status >= 9 && status <= 11) {  // 到货
                numberTextView.setBackgroundColor(context.getResources().getColor(R.color.car_schu_arriver));
            } else {
                numberTextView.setBackgroundColor(context.getResources().getColor(R.color.car_schu_default));
            }
        } else if (source == 1) {
            numberTextView.setBackgroundColor(context.getResources().getColor(R.color.car_schu_precar));
        }
    }

    // 计算两点之间距离
    public static double getDistance(LatLng start, LatLng end) {
        // Degrees are converted to radians before the spherical law of cosines is applied.
        double lon1 = (Math.PI / 180) * start.longitude;
        double lon2 = (Math.PI / 180) * end.longitude;
        double lat1 = (Math.PI / 180) * start.latitude;
        double lat2 = (Math.PI / 180) * end.latitude;
        // 地球半径
        double R = 6371.0;
        // 两点间距离 km，如果想要米的话，结果*1000就可以了
        double d = Math.acos(Math.min(1.0, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
                * Math.cos(lat2) * Math.cos(lon2 - lon1)))
                * R;
        // The result is in kilometres. Math.min clamps rounding overshoot above 1.0, which would
        // make acos return NaN for two identical points. Two points one degree of latitude apart
        // on the same meridian give 6371 × π/180 ≈ 111.19 km.
        return d;
    }

    public static String getWaybillLineFromAds(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        // Lookup order is the lowercase alias, lowercase city, uppercase alias, then uppercase
        // city, so both key styles of a waybill map work. If every key is missing, the last
        // lookup's value is returned, which may be null.
        String fromAdsName = map.get("from_alias");
        if (isEmpty(fromAdsName)) {
            fromAdsName = map.get("from_city");
            if (isEmpty(fromAdsName)) {
                fromAdsName = map.get("FROM_ADDR_ALIAS");
                if (isEmpty(fromAdsName)) {
                    fromAdsName = map.get("FROMCITY");
                }
            }
        }

        // A null map returns "" but an all-missing map can return null, so callers should not rely
        // on a non-null result.
        return fromAdsName;
    }

    public static String getWaybillLineToAds(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        // Mirrors getWaybillLineFromAds with the destination keys, in the same fallback order and
        // with the same possible null result.
        String toAdsName = map.get("to_alias");
        if (isEmpty(toAdsName)) {
            toAdsName = map.get("to_city");
            if (isEmpty(toAdsName)) {
                toAdsName = map.get("TO_ADDR_ALIAS");
                if (isEmpty(toAdsName)) {
                    toAdsName = map.get("TOCITY");
                }
            }
        }
        return toAdsName;
    }

    // 格式：yyyy-MM-dd 转时间戳long
    public static long getTimestampForYYMMDD(String date) {
        // Null or empty input and unparseable input both return 0, so 0 means "no date" to
        // callers.
        if (TextUtils.isEmpty(date)) {
            return 0l;
        }
        long l = 0l;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // The result is milliseconds at midnight of that day in the device's default time
            // zone.
            l = sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    // 格式：yyyy-MM-dd HH:mm:ss 转时间戳
    public static String getTimestamp(String date) {
        String timestamp = "";
        // There is no empty check: null or malformed input throws inside the try and leaves the
        // result as "".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            long l = sdf.parse(date).getTime();
            // Keeps the first 10 digits of the millisecond value, turning a 13-digit count such as
            // 1700000000123 into the seconds string "1700000000".
            timestamp = String.valueOf(l).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    // 格式：yyyy-MM-dd HH:mm:ss 转时间戳long
    public static long getTimestampForLong(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0l;
        }
        long l = 0l;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            l = sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    // 时间戳转 月日
    public static String getMonthDay(String timestamp) {
        // The input is a timestamp in seconds as text. Integer.parseInt throws
        // NumberFormatException, uncaught here, for non-numeric text or values beyond the int
        // range.
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        long lt = Long.valueOf(timestamp);
        int it = Integer.parseInt(timestamp);
        // Seconds become milliseconds; the L suffix makes the product long, so 2,000,000,000 ×
        // 1000 does not overflow int.
        Date date = new Date(it * 1000L);

        return sdf.format(date);
    }

    // 时间戳转 月日 时分
    public static String getMonthDayTime(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        long lt = Long.valueOf(timestamp);
        int it = Integer.parseInt(timestamp);
        Date date = new Date(it * 1000L);

        return sdf.format(date);
    }

    public static String getMonthDay(long timestamp) {
        // Unlike the String overload, this one takes milliseconds, not seconds, and writes the
        // Chinese month/day form.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Date date = new Date(timestamp);

        return sdf.format(date);
    }

    // 格式：yyyy-MM-dd HH:mm 转时间戳
    public static String getTimestampFromHourMin(String date) {
        String timestamp = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            long l = sdf.parse(date).getTime();
            // Same seconds conversion as getTimestamp, for input that has no seconds field.
            timestamp = String.valueOf(l).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    // 格式：yyyy-MM-dd HH:mm:ss 转 yyyy-MM-dd HH:mm
    public static String getTimeHourMinutes(String date) {
        if (TextUtils.isEmpty(date)) {
            // Empty input shows "-", but a parse failure returns "", so callers see two different
            // placeholders.
            return "-";
        }
        String hourMinutes = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Parsing and re-formatting drops the seconds, so a time ending in :45 keeps only its
        // hours and minutes.
        SimpleDateFormat hmSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            long l = sdf.parse(date).getTime();
            hourMinutes = hmSdf.format(new Date(l));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hourMinutes;
    }


    // 检查字符串是否为空
    public static boolean isEmpty(String s) {
        // Besides null and "", the literal text "null" with surrounding spaces counts as empty,
        // since servers may serialise missing values that way. Whitespace-only strings such as "
        // " are not empty.
        return s == null || s.length() == 0 || s.trim().equals("null");
    }

    public static String getWaybillTransName(JSONObject jsonObject) {
        String wtName = "未知线路";
        if (jsonObject == null) {
            return wtName;
        }
        try {
            // getJSONArray throws if either array is missing. The catch below then returns 未知线路.
            JSONArray orderListArray = jsonObject.getJSONArray("orderList");
            JSONArray deliverListArray = jsonObject.getJSONArray("deliverList");
            JSONObject firstDeliverJsonObject = new JSONObject();
            JSONObject lastDeliverJsonObject = new JSONObject();
            // A later entry flagged IS_FIRST or IS_LAST replaces an earlier one. An entry with
            // both flags counts only as first, because of the else-if. Each entry must carry
            // IS_FIRST, and if IS_FIRST is not 1 also IS_LAST, or getInt throws.
            for (int i = 0; i < deliverListArray.length(); i++) {
                JSONObject deliverJsonObject = deliverListArray.getJSONObject(i);
                if (deliverJsonObject.getInt("IS_FIRST") == 1) {
                    firstDeliverJsonObject = deliverJsonObject;
                } else if (deliverJsonObject.getInt("IS_LAST") == 1) {
                    lastDeliverJsonObject = deliverJsonObject;
                }
            }
            // Only the first order is used. With no orders the default name is kept, even if
            // delivery points exist.
            if (orderListArray.length() > 0) {
                JSONObject orderJsonObject = orderListArray.getJSONObject(0);
                String fromAdsName = orderJsonObject.getString("from_alias");
                if (isEmpty(fromAdsName)) {
                    fromAdsName = orderJsonObject.getString("from_city");
                    if (isEmpty(fromAdsName)) {
                        fromAdsName = firstDeliverJsonObject.getString("ADDR_ALIAS");
                        if (isEmpty(fromAdsName)) {
                            fromAdsName = firstDeliverJsonObject.getString("CITY");
                        }
                    }
                }

                String toAdsName = orderJsonObject.getString("to_alias");
                if (isEmpty(toAdsName)) {
                    toAdsName = orderJsonObject.getString("to_city");
                    if (isEmpty(toAdsName)) {
                        toAdsName = lastDeliverJsonObject.getString("ADDR_ALIAS");
                        if (isEmpty(toAdsName)) {
                            toAdsName = lastDeliverJsonObject.getString("CITY");
                        }
                    }
                }

                // With both ends resolved, the result is origin, a double dash, then destination.
                // If no first or last delivery point was flagged, the fallback reads from an empty
                // JSONObject, throws and leaves the default.
                wtName = fromAdsName + "——" + toAdsName;
            }
        } catch (Exception e) {
            // Any missing key in the chain above ends here, and the method returns 未知线路 instead of
            // a partial name.
            e.printStackTrace();
        }
        return wtName;
    }

    // 判断CarId和DriverId 是否都传
    public static boolean isTogetherCarIdAndDriverId(String carId, String driverId) {
        // True when both IDs are given or both are empty, and false when only one is supplied.
        return TextUtils.isEmpty(carId) == TextUtils.isEmpty(driverId);
    }

    public static boolean isNumber(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }
        // matches() requires the whole string to be ASCII digits, so "-1", "1.5" and " 12" are
        // rejected. The empty string, which the pattern would accept, is already excluded above.
        Pattern pattern = Pattern.compile("[0-9]*");
        boolean matches = pattern.matcher(num).matches();
        if (!matches) {
            return false;
        }
        return true;
    }

    // 判断指定的Activity，是否在前台
    public static boolean isActivityForeground(Activity activity) {
        // Compares by the activity's own class name, so another instance of the same class on top
        // also counts as foreground.
        return isActivityForeground(activity, activity.getClass().getName());
    }

    // 判断指定的Activity，是否在前台
    public static boolean isActivityForeground(Activity activity, String className) {
        if (activity == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched, and its top activity decides the answer. An empty or null
        // list gives false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            if (className.equals(list.get(0).topActivity.getClassName())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context ctx) {
        int statusBarHeight = 0;
        Resources res = ctx.getResources();
        // Reads the framework's own dimension resource. If the platform does not define it, the
        // identifier is 0 and the height stays 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取手机是否存在NavigationBar
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {

        // 通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        // Permanent hardware menu and back keys are taken as the sign that there is no on-screen
        // navigation bar.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // Reports a navigation bar only when the device has neither hardware key.
        return !hasMenuKey && !hasBackKey;

    }

    // 是否为已发车状态
    public static boolean isCarArrive(int status) {
        // True only for waybill status 3, which the status labels above show as 已发车.
        if (status == 3) {
            return true;
        } else {
            return false;
        }
    }

    // 运单是否已结束（已取消、已签收、审核通过）
    public static boolean isWaybillFinish(int status) {
        // These are the end states: cancelled (-1), signed (15) and review passed (16). Partial
        // signing (13) and rejected review (-16) are not treated as finished.
        if (status == -1 || status == 15 || status == 16) {
            return true;
        }else {
            return false;
        }
    }

}
