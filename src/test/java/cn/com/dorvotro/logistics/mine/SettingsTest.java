/*
 * Walks the settings screen from the home page through the version label, a self-hiding button,
 * the storage-location switch, cache clearing, the agreement and privacy pages, and logout.
 * ShadowEnvironment flips the external storage state to test both the fallback to internal files
 * and the SD-card flag in Constants. Logout must clear user_info, remove the JPush alias, finish
 * the home and settings screens, and open login. With the session cleared, a fresh welcome page
 * then leads to login after its delay.
 */
package cn.com.dorvotro.logistics.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.PersonalMoreActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.LoginActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.PrivacyActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.ServiceAgreementActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.WelcomePageActivity;
import cn.com.dorvotro.logistics.util.Constants;
import cn.com.dorvotro.logistics.util.ImageUtils;
import cn.jpush.android.api.JPushInterface;

public class SettingsTest extends AppTest {

    @Test
    public void settingsWorkAndExitLogsOut() throws Exception {
        HomePageActivity home = home();
        // After login, the push alias is the user id U1, and logout must reset it to null.
        assertEquals("U1", JPushInterface.getAlias(app));
        click(home, R.id.LlSetting);
        PersonalMoreActivity more = next(home, PersonalMoreActivity.class);
        assertEquals("V1.0.0", ((TextView) more.findViewById(R.id.tvVersion)).getText().toString());

        click(more, R.id.btnRight);
        // Tapping the right-hand button hides it.
        assertEquals(View.GONE, more.findViewById(R.id.btnRight).getVisibility());

        // With external storage removed, the picture directory falls back to the app's files dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(more, R.id.llSelectStorageLocation);
        assertEquals(app.getFilesDir(), ImageUtils.getPictureDir(app));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(more, R.id.llSelectStorageLocation);
        // Once storage is mounted again, selecting the location sets the SD-card flag to "1".
        assertEquals("1", Constants.ISSDLOCATION);

        // One file sits in the cache dir and another in the pictures waybill folder, and the clear
        // must delete both.
        File cached = new File(app.getCacheDir(), "c.tmp");
        File picture = new File(ImageUtils.getPictureDir(app), "waybill/w.png");
        picture.getParentFile().mkdirs();
        assertTrue(cached.createNewFile() && picture.createNewFile());
        click(more, R.id.llClearCache);
        PopupWindow clear = shadowOf(app).getLatestPopupWindow();
        clear.getContentView().findViewById(R.id.tvClearCacheConfirm).performClick();
        idleUntil(() -> "清除成功".equals(toast()));
        // The confirmation popup must also be dismissed.
        assertFalse(cached.exists() || picture.exists() || clear.isShowing());

        click(more, R.id.llServiceAgrement);
        ServiceAgreementActivity agreement = next(more, ServiceAgreementActivity.class);
        idleUntil(() -> text(agreement).contains("服务协议") && text(agreement).contains("妥善保管账号"));
        click(more, R.id.llPrivacy);
        assertTrue(text(next(more, PrivacyActivity.class)).contains("隐私政策"));

        click(more, R.id.btnExitLogin);
        View exit = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(text(exit).contains("确认是否退出登录？"));
        exit.findViewById(R.id.tvAlertConfirm).performClick();
        // Waits for the preferences to empty before checking where navigation went.
        idleUntil(() -> app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNotNull(next(more, LoginActivity.class));
        assertTrue(home.isFinishing() && more.isFinishing());
        assertNull(JPushInterface.getAlias(app));

        WelcomePageActivity start = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        // Advances three seconds of virtual time so the welcome page's delayed navigation runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(next(start, LoginActivity.class));
    }
}
