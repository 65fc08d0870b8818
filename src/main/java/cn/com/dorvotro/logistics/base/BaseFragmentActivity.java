/*
 * Base for fragment-hosting screens. onCreate locks portrait except on Android 8.0, starts with
 * the soft keyboard hidden, registers the activity with util.addActivity and opens the user-info
 * and settings preference files. getResources pins the font scale to 1, so text ignores the system
 * font size. Subclasses must call super.onCreate before they touch the preference fields.
 */
package cn.com.dorvotro.logistics.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.util;

/**
 * BaseActivity的FragmentActivity版本：竖屏、隐藏键盘、加入Activity列表、两个偏好文件。
 * 不注入控件，子类自己调用 x.view().inject(this)。
 */
public class BaseFragmentActivity extends FragmentActivity {

    public SharedPreferences mSPuserInfo;
    public SharedPreferences mSPsetting;
    /**
     * Holds this same activity, for code that wants a Context from the base fields.
     */
    public Context mBaseActivityContext;//基础分类上下文

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //竖屏显示（安卓8.0除外）
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //键盘开始隐藏，交互时出现
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //把当前activity添加到list集合管理
        util.addActivity(this);

        mSPuserInfo = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);
        mSPsetting = getSharedPreferences(DataManager.PREFERENCE_SETTING, MODE_PRIVATE);

        mBaseActivityContext = this;
    }

    /**
     * 固定字体缩放为1
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // The update is skipped when the scale is already 1, so configuration is only rewritten
        // while it differs.
        if (res != null && res.getConfiguration().fontScale != 1) {
            Configuration config = res.getConfiguration();
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
