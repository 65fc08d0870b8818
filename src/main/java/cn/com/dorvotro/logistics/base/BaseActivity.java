/*
 * Base class for the app's activities. In onCreate it locks portrait orientation except on API 26,
 * keeps the soft keyboard hidden at start and registers the activity in util's activity list. It
 * also opens the user-info and settings SharedPreferences for subclasses. It pins font scale to 1
 * in getResources, moves an llWindow layout when the keyboard appears and sends a siteCarPool
 * request. Subclasses must call super.onCreate first, because mSPuserInfo, mSPsetting and
 * mBaseActivityContext are null until then.
 */
package cn.com.dorvotro.logistics.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.InputManagerHelper;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import org.xutils.http.RequestParams;

public class BaseActivity extends Activity {

    public SharedPreferences mSPuserInfo;
    public SharedPreferences mSPsetting;
    public final int NETWORK_REQUEST_SUCCESS = 200;
    public Context mBaseActivityContext;//基础分类上下文

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //竖屏显示（安卓8.0除外）
        if (Build.VERSION.SDK_INT!=Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //键盘开始隐藏，交互时出现
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //把当前activity添加到list集合管理
        util.addActivity(this);

        mSPuserInfo =
                getSharedPreferences(DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);
        mSPsetting =
                getSharedPreferences(DataManager.PREFERENCE_SETTING, MODE_PRIVATE);

        mBaseActivityContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 修正输入框位置
     */
    public void correctEdittextPosition(){
        // Only layouts containing a view with id llWindow are adjusted, with an offset of 10; any
        // other layout is left as is.
        LinearLayout llWindow = findViewById(R.id.llWindow);
        if(llWindow!=null){
            InputManagerHelper.attachToActivity(this).bind(llWindow).offset(10);
        }
    }

    /**
     * 固定字体缩放为1
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null){
            // getResources runs on every resource lookup, so the configuration is changed only
            // when the scale differs. For example, a system font scale of 1.3 is forced back to 1,
            // and sp text sizes render as at the default size.
            if (res.getConfiguration().fontScale != 1){
                Configuration config=res.getConfiguration();
                config.fontScale = 1;
                res.updateConfiguration(config,res.getDisplayMetrics());
            }
        }
        return res;
    }

    /**
     * 根据CARID请求siteCarPool
     * @param carId
     */
    public void requestSiteCarPool(String carId){
        // The endpoint path is appended to the server_url string resource, and CARID is sent as a
        // body parameter; the success callback does nothing with the result.
        String url = getResources().getString(R.string.server_url) + "api/wlpt/cdsorder/siteCarPool?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("CARID",carId);
        new NetworkCallBack(this).networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {

            }
        });
    }
}
