/*
 * Static helpers read JSON fields with defaults, check phone numbers by regular expression,
 * subtract and format timestamps, and convert dp to pixels. The only instance method shows a
 * call-confirmation dialog for the activity passed to it.
 */
package cn.com.dorvotro.logistics.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import cn.com.dorvotro.logistics.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 常用工具：JSON取值、号码校验、时间差、尺寸换算、拨号确认框。
 */
public class CommonTools {
    private Context mContext;

    public CommonTools(Context context) {
        this.mContext = context;
    }

    /**
     * 取值转文本（嵌套数组/对象为其JSON文本）；键不存在、为null或"null"时返回默认值
     */
    public static String judgeNull(JSONObject obj, String key, String def) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return def;
        }
        // opt returns the stored object, and toString gives the text of a Number or Boolean, so
        // 3.5 becomes "3.5" and true becomes "true".
        String value = obj.opt(key).toString();
        return "null".equals(value) ? def : value;
    }

    /**
     * Missing or null keys give def. optInt also gives def for a value that is neither a number
     * nor a numeric string, and truncates decimals, so 2.9 or "2.9" gives 2.
     */
    public static int intNull(JSONObject obj, String key, int def) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return def;
        }
        return obj.optInt(key, def);
    }

    /**
     * 大陆手机号：11位，1[3-9]开头
     */
    public static boolean checkPhoneNumber(String phone) {
        // Example: "13812345678" matches; "12812345678" fails on the second digit, and strings of
        // 10 or 12 digits fail on length.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 固定电话：区号0xx/0xxx，可带"-"，号码7-8位
     */
    public static boolean checkTelephoneNum(String tel) {
        // Example: "010-12345678" and "07551234567" match; "10-1234567" fails because the area
        // code must start with 0.
        return tel != null && tel.matches("^0\\d{2,3}-?\\d{7,8}$");
    }

    /**
     * later - earlier 的秒数（yyyy-MM-dd HH:mm:ss）。later无法解析返回0；
     * earlier为空或无法解析视为1970年（很久以前）。
     */
    public static long compareTime(String later, String earlier) {
        // A new format is created for each call because SimpleDateFormat instances are not
        // thread-safe; both strings are parsed in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long laterMs;
        try {
            laterMs = format.parse(later).getTime();
        } catch (Exception e) {
            // Also catches a null later, whose parse throws.
            return 0;
        }
        long earlierMs = 0;
        try {
            earlierMs = format.parse(earlier).getTime();
        } catch (Exception e) {
            // 视为很久以前
        }
        // Example: later 10:00:30 and earlier 09:59:00 on the same day give 90000 ms / 1000 = 90.
        // The result is negative when earlier is the later time.
        return (laterMs - earlierMs) / 1000;
    }

    /**
     * 秒数转"x天x小时x分x秒"，省略前面为0的单位；0及以下为"0秒"
     */
    public static String formatSeconds(long seconds) {
        if (seconds <= 0) {
            return "0秒";
        }
        // Example: 90061 gives day 1, hour 3661 / 3600 = 1, minute 61 / 60 = 1 and second 1, so
        // the result is "1天1小时1分1秒".
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天");
        }
        // Once a larger unit is printed, smaller ones print even when zero, so 86400 gives
        // "1天0小时0分0秒" while 59 gives "59秒".
        if (sb.length() > 0 || hour > 0) {
            sb.append(hour).append("小时");
        }
        if (sb.length() > 0 || minute > 0) {
            sb.append(minute).append("分");
        }
        return sb.append(seconds % 60).append("秒").toString();
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 3 dp at density
        // 1.5 is 4.5 + 0.5 = 5 px, not 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 拨号确认框；有CALL_PHONE权限直接拨打，否则打开拨号盘
     */
    public void makeCallDialog(final Activity activity, final String phone, String name) {
        new MaterialDialog.Builder(activity)
                .content("确定拨打" + name + "的电话" + phone + "吗？")
                .title("提示")
                .titleColor(activity.getResources().getColor(R.color.black_title))
                .backgroundColor(activity.getResources().getColor(R.color.white))
                .contentColor(activity.getResources().getColor(R.color.black_text))
                .contentGravity(GravityEnum.CENTER)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Permission is checked when the user confirms, not when the dialog opens.
                        // ACTION_CALL without CALL_PHONE would throw SecurityException, so the
                        // code falls back to ACTION_DIAL and the dialer opens with the number
                        // filled in.
                        boolean canCall = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED;
                        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
