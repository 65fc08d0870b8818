/*
 * Settings screen that shows the app version, tagged by which server URL the build points at. It
 * opens the feedback, complaint, about, agreement and privacy screens, shows cache-clear and
 * logout popups, and sets a global storage-location flag. Logout posts the stored credentials and
 * device id to the server. Whether the request succeeds or fails, close then clears push
 * alias/tags and user-info preferences, finishes every activity and opens login. If the activity
 * is started with any extras, init logs out straight away.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.setting.AboutUsActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.setting.ComplainActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.setting.FeedbackActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.LoginActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.PrivacyActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.ServiceAgreementActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.Constants;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.JPushUtil;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.AlertClearCacheDialogWindow;
import cn.com.dorvotro.logistics.view.AlertDeleteDialogwindow;

import com.afollestad.materialdialogs.MaterialDialog;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalMoreActivity extends BaseActivity {
    @ViewInject(R.id.btnLeft)
    Button btnLeft;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvVersion)
    TextView tvVersion;
    @ViewInject(R.id.llFeedback)
    LinearLayout llFeedback;
    @ViewInject(R.id.llComplain)
    LinearLayout llComplain;
    @ViewInject(R.id.llCourse)
    LinearLayout llCourse;
    @ViewInject(R.id.llAboutUs)
    LinearLayout llAboutUs;
    @ViewInject(R.id.llVersionUpdate)
    LinearLayout llVersionUpdate;
    @ViewInject(R.id.btnRight)
    Button mBtnRight;
    @ViewInject(R.id.llSelectStorageLocation)
    LinearLayout llSelectStorageLocation;


    private Context context;
    /**
     * Static fields assigned in init: sp holds the setting preferences, sps the user-info
     * preferences that close clears. deviceID keeps any earlier value if getDeviceId throws, and
     * is null on a first run.
     */
    private static SharedPreferences sp;
    private CommonTools tools;
    private static String deviceID;
    private static SharedPreferences sps;
    private AlertDeleteDialogwindow window;
    private String versionName = null;
    private AlertClearCacheDialogWindow mClearCacheDialogWindow;
    private ProgressDialog loadingDialog;
    /**
     * Read from the "apk_url" setting in init. It is empty if that entry is missing.
     */
    String apkFolderUrl = "";
    private MaterialDialog mDialog;
    /**
     * Filled in init from string resources. The btnRight handler compares the live server URL
     * against official_url.
     */
    private String official_url, test_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_more);
        x.view().inject(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        context = this;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Every exception is caught, so a failed device-id lookup only leaves deviceID unset
        // instead of stopping setup.
        try {
            deviceID = tm.getDeviceId();// 获取设备号
        } catch (Exception e) {
            e.printStackTrace();
        }
        tools = new CommonTools(context);
        tvTitle.setText("设置");
        try {
            // If the package lookup fails, versionName stays null and the label reads "Vnull" or a
            // similar variant.
            versionName = context.getPackageManager()
                    .getPackageInfo(getPackageName(),
                            PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 正式环境与测试环境
        official_url = getResources().getString(R.string.zh_server_url);
        test_url = getResources().getString(R.string.test_server_url);
        // 当前环境
        String current_url = getResources().getString(R.string.server_url);
        // 正式环境
        if (official_url.equals(current_url)) {
            tvVersion.setText("V" + versionName);
        } else if (test_url.equals(current_url)) {
            // 测试环境
            tvVersion.setText("V" + versionName + "_test");
        } else {
            // 开发环境
            tvVersion.setText("DevV" + versionName);
        }
        sp = getSharedPreferences(DataManager.PREFERENCE_SETTING, Context.MODE_PRIVATE);
        sps = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);

        apkFolderUrl = sp.getString("apk_url", "");
        mDialog = util.getLoadingDialog(this);
        // Any extras at all trigger logout. It must come last because logout relies on context,
        // sps, deviceID and mDialog being set above.
        if (getIntent().getExtras() != null) {
            logout();
        }
    }

    @Event(value = {R.id.btnLeft, R.id.llFeedback, R.id.llComplain, R.id.btnExitLogin, R.id.llClearCache, R.id.llAboutUs, R.id.llCourse, R.id.llVersionUpdate, R.id.llSelectStorageLocation, R.id.llServiceAgrement, R.id.llPrivacy, R.id.btnRight})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRight:
                // On the official server the button hides itself. Otherwise it shows the current
                // server URL in a toast.
                if (official_url.equals(getString(R.string.server_url))) {
                    mBtnRight.setVisibility(View.GONE);
                } else {
                    util.showToast(context, getString(R.string.server_url));
                }
                break;
            case R.id.btnLeft:
                finish();
                break;
            case R.id.llFeedback:
                Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.llComplain:
                Intent intent = new Intent(context, ComplainActivity.class);
                startActivity(intent);
                break;
            case R.id.btnExitLogin:
                windows();
                break;
            case R.id.llClearCache:
                clearCacheWindow();
                break;
            case R.id.llAboutUs:
                Intent aboutUsIntent = new Intent(context, AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;
            case R.id.llSelectStorageLocation:
                // Mounted storage sets the flag to "1" and removed storage sets it to "0". Any
                // other state leaves the flag unchanged.
                String sdStatus = Environment.getExternalStorageState();
                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    Constants.ISSDLOCATION = "1";
                } else if (sdStatus.equals(Environment.MEDIA_REMOVED)) {
                    Constants.ISSDLOCATION = "0";
                }
                break;
            case R.id.llServiceAgrement:
                Intent iS = new Intent(context, ServiceAgreementActivity.class);
                iS.putExtra("Code", "tyRegister");
                startActivity(iS);

                break;
            case R.id.llPrivacy:
                Intent priIntent = new Intent(context, PrivacyActivity.class);
                startActivity(priIntent);

                break;
        }
    }

    private void clearCacheWindow() {
        mClearCacheDialogWindow = new AlertClearCacheDialogWindow(this);
        mClearCacheDialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is shown at the bottom centre of the window that holds llFeedback.
        mClearCacheDialogWindow.showAtLocation(findViewById(R.id.llFeedback), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * @Description: 退出登录确认弹窗
     */
    private void windows() {
        ClickListener listener = new ClickListener();
        window = new AlertDeleteDialogwindow(PersonalMoreActivity.this, listener, "确认是否退出登录？", "退出登录");
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.showAtLocation(findViewById(R.id.llFeedback), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Confirm action of the logout popup. logout only starts an asynchronous request, so the popup
     * is dismissed before any response comes back.
     */
    class ClickListener implements View.OnClickListener {
        private ClickListener() {}

        @Override
        public void onClick(View v) {
            logout();
            window.dismiss();
        }

    }

    /**
     * Both the success and the error callback dismiss the dialog and call close. The local
     * sign-out therefore happens whatever the server answers, and the response body is never read.
     */
    public void logout() {
        String url = context.getString(R.string.server_url) + "api/wlpt/user/logout?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", sps.getString("phone", ""));
        params.addBodyParameter("PASSWORD", sps.getString("password", ""));
        params.addBodyParameter("DEVICEID", deviceID);
        NetworkCallBack callBack = new NetworkCallBack(context);
        util.setNetworkFeedback(this, callBack, mDialog, "正在退出...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                mDialog.dismiss();
                close();
            }
        });
        callBack.setCallBackErrorListener(new NetworkCallBack.CallBackErrorListener() {
            @Override
            public void callbackError(Throwable ex, boolean isOnCallback) {
                mDialog.dismiss();
                close();
                ex.printStackTrace();
            }
        });
    }

    /**
     * Push alias and tags are cleared first, while the user data still exists. Then commit writes
     * the emptied preferences synchronously, all activities are finished, and login starts with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void close() {
        JPushUtil.clearJPushAliasAndTags(context);
        SharedPreferences.Editor editor_s = sps.edit();
        editor_s.clear().commit();
        util.finishAllActivity();

        Intent mIntent = new Intent(context, LoginActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

}
