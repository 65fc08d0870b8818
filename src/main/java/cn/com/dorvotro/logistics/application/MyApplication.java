/*
 * Sets up the whole process in onCreate. It stores itself for getInstance, initialises xUtils and
 * keeps the JCollection auth step off. It starts the third-party SDKs through InitSDK only when a
 * "version_code" setting is already stored. getInstance returns null until onCreate has run.
 */
package cn.com.dorvotro.logistics.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.com.dorvotro.logistics.base.InitSDK;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.jiguang.api.utils.JCollectionAuth;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class MyApplication extends Application {

    private Context context;
    private static MyApplication INSTANCE;

    public static MyApplication getInstance() {
        return INSTANCE;
    }

    public MyApplication() {
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        INSTANCE = MyApplication.this;

        x.Ext.init(MyApplication.this);

        //auth为false时SDK不执行auth()初始化操作
        JCollectionAuth.setAuth(MyApplication.this,false);
        SharedPreferences preferences = getSharedPreferences(DataManager.PREFERENCE_SETTING, Context.MODE_PRIVATE);
        int versionCode = preferences.getInt("version_code", -1);
        // -1 is the default getInt returns when "version_code" has never been stored; in that case
        // no SDK is started during this process launch.
        if (versionCode == -1){
            LogUtil.d("初始化SDK已停止");
        }else{
            new InitSDK().init(MyApplication.this,getApplicationContext());
        }


    }
}
