/*
 * Receives push broadcasts but does nothing in onReceive; its two helpers turn a Bundle of push
 * extras into text or into a flat Bundle. printBundle builds a log-style listing of every key.
 * parseExtras unpacks only the JSON object stored under the extra key. Both helpers handle the
 * extra key the same way: an empty string is skipped and a JSON error is logged.
 */
package cn.com.dorvotro.logistics.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.orhanobut.logger.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private String mDeviceID;
    private SharedPreferences sp;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the type that matches it: the notification id as an int, the
        // connection change as a boolean, and every other key except the extra as a String.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra string is logged and skipped, and the remaining keys are still
                // listed.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    // Each top-level JSON entry gets its own line. For example, an extra of
                    // {a:1,b:2} adds "[a - 1]" and "[b - 2]" under the extra key.
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // With malformed JSON the extra key adds no lines, but the loop goes on with
                    // the other keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Builds a new Bundle only from the top-level entries of the extra key's JSON object, storing
     * each one as a String. Every other key in the input is ignored.
     */
    private Bundle parseExtras(Bundle bundle) {
        Bundle temp = new Bundle();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // If a JSONException occurs partway through, the entries already copied
                        // stay in the returned Bundle.
                        temp.putString(myKey, json.getString(myKey));
                    }
                } catch (JSONException e) {
                    Logger.i(e.toString());
                }

            }
        }
        return temp;
    }

}
