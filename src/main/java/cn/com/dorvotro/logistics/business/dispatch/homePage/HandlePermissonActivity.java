/*
 * Keeps the user on this screen until location permission is granted. The button, debounced by
 * OneSecondClickListener with fast taps ignored, asks XXPermissions for fine and coarse location.
 * The screen closes once fine location is granted, or after it opens the app's system settings
 * page if the user chose never to be asked again. Both key callbacks return false without calling
 * super, so the default back handling never runs.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.OneSecondClickListener;
import cn.com.dorvotro.logistics.util.util;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.xutils.x;

/**
 * 未授予定位权限时的提示页，点击按钮申请定位权限
 */
public class HandlePermissonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_handle_permisson);
        x.view().inject(this);
        Button btnKnow = (Button) findViewById(R.id.btnKnow);
        btnKnow.setOnClickListener(new OneSecondClickListener() {
            @Override
            protected void onSingleClick() {
                requestLocation();
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    private void requestLocation() {
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // Coarse location alone does not close the screen; only a grant that
                        // includes fine location does.
                        if (granted.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            finish();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // A temporary denial keeps the screen open with a toast, so the user can
                        // tap again.
                        if (never) {
                            // 被永久拒绝，只能去应用设置页开启
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI points the settings screen at this app's own details
                            // page.
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            finish();
                        } else {
                            util.showToast(HandlePermissonActivity.this, "未授予定位权限，无法获取您的位置");
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 与 HandleLocServiceActivity 相同，返回键不能关闭此页
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
