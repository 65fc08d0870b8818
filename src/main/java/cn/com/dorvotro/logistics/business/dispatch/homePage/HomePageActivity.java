/*
 * Main dispatch screen: a content frame holding HomeFragment, with a SlidingMenu holding
 * MenuFragment behind it. onCreate builds both, speaks a greeting, registers a receiver for
 * location mode and provider changes, starts ForegroundService when its static flag says it is not
 * running, and tags Bugly crash reports with the stored user name. The location check runs on
 * every resume, and again from the receiver when both providers are off. The receiver lives from
 * onCreate to onDestroy.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseFragmentActivity;
import cn.com.dorvotro.logistics.fragment.HomeFragment;
import cn.com.dorvotro.logistics.fragment.MenuFragment;
import cn.com.dorvotro.logistics.service.ForegroundService;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.LocationPermissUtil;

import com.baidu.tts.client.SpeechSynthesizer;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tencent.bugly.Bugly;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomePageActivity extends BaseFragmentActivity {

    @ViewInject(R.id.content_frame)
    FrameLayout contentFrame;

    private SlidingMenu menu;
    private Context mContext;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_activity);
        x.view().inject(this);
        init();
        SpeechSynthesizer.getInstance().speak("欢迎使用星途调度");
        registerLocationChangeReciver();

        //启动前台服务
        if (!ForegroundService.serviceIsLive) {
            Intent intent = new Intent(this, ForegroundService.class);
            // From Android 8.0, startForegroundService is required for this start, and the service
            // must then promote itself to the foreground soon after.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                this.startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        sp = mContext.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        // "-" is used as the user id when no name has been stored.
        Bugly.setUserId(this, sp.getString("name", "-"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        //进入活动检查是否开启定位权限
        LocationPermissUtil.getInstance().check(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu; only when the menu is closed does the default back
        // handling finish the activity.
        if (menu.isMenuShowing()) {
            menu.toggle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mLocationChangeReciver);
    }

    private void init() {
        mContext = this;
        // The transaction is begun here but committed only at the end of init, after setMenu has
        // set the menu layout, so the home fragment and the menu fragment go in as one
        // transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment());
        menu = new SlidingMenu(this);
        // Swiping cannot open the menu; it opens only through code that calls getSlidingMenu.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        int windowWidth = CommonTools.getWindowWidth(this);
        // The menu width is the window width minus dp2px(60); for example, a 1080-wide window with
        // dp2px returning 180 gives a 900-wide menu, leaving a strip of content visible.
        menu.setBehindWidth(windowWidth - CommonTools.dp2px(mContext, 60));
        menu.setMenu(R.layout.menu_frame);
        menu.setBehindScrollScale(1f);
        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
            }
        });
        transaction.replace(R.id.menu_frame, new MenuFragment()).commit();
    }

    /**
     * Exposes the menu so other code can toggle it, since touch opening is disabled.
     */
    public SlidingMenu getSlidingMenu() {
        return menu;
    }

    private LocationChangeReciver mLocationChangeReciver;

    /**
     * Registered at runtime and kept in a field so onDestroy can unregister the same instance.
     */
    private void registerLocationChangeReciver() {
        IntentFilter filter = new IntentFilter();
        //定位模式变化监听
        filter.addAction("android.location.MODE_CHANGED");
        //定位变化监听
        filter.addAction("android.location.PROVIDERS_CHANGED");
        mLocationChangeReciver = new LocationChangeReciver();
        registerReceiver(mLocationChangeReciver, filter);
    }

    /**
     * Declared as an inner class so it can use the activity's getSystemService and application
     * context.
     */
    class LocationChangeReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Location counts as on when either the GPS or the network provider is enabled.
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps) {
                LogUtil.d("位置信息已开启111");
            } else {
                LogUtil.d("位置信息已关闭111");
                // The location check runs again only when both providers report off; turning one
                // on just logs.
                LocationPermissUtil.getInstance().check(getApplicationContext());
            }
        }
    }

}
