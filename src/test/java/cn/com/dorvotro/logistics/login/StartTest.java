/*
 * Robolectric tests of the start-up path from the launcher intent. On a first start,
 * GuideAPPActivity shows a consent dialog: refusing closes the app, and agreeing turns on the push
 * and SDK consents and shows a three-page guide whose start button appears on the last page,
 * stores version_code 1 and opens login. Once version_code is stored, the guide hands off to a
 * welcome page that after three seconds opens login, or the home screen if a user is logged in. A
 * third test opens the agreement and privacy pages through the links in the consent text.
 */
package cn.com.dorvotro.logistics.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.MobSDK;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.GuideAPPActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.LoginActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.PrivacyActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.ServiceAgreementActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.WelcomePageActivity;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.view.MyViewPager;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

public class StartTest extends AppTest {

    /** The launcher activity, started as Android's launcher starts it. */
    private GuideAPPActivity launch() {
        // Also checks that the manifest's launcher entry is GuideAPPActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideAPPActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GuideAPPActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartGuidesThroughConsentToLogin() {
        GuideAPPActivity guide = launch();
        confirm(); // 暂不使用
        assertTrue(guide.isFinishing());

        guide = launch();
        // The consent dialog shows again on the second launch, because refusing saved nothing.
        MaterialDialog consent = (MaterialDialog) dialog();
        assertTrue(text(consent).contains("用户协议和隐私政策"));
        assertFalse(JCollectionAuth.getAuth(app));
        consent.getActionButton(DialogAction.NEGATIVE).performClick(); // 我同意
        assertFalse(consent.isShowing());
        // Agreeing must switch on all three consents together.
        assertTrue(JCollectionAuth.getAuth(app) && JPushInterface.isInited() && MobSDK.isPolicyGranted());

        MyViewPager pager = guide.findViewById(R.id.viewPager);
        View start = guide.findViewById(R.id.btnStart);
        // The start button stays hidden until the last of the three pages. Idling runs the
        // page-change callbacks before visibility is checked.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Storing version_code 1 marks the guide as seen, which sends later starts to the welcome
        // page.
        assertEquals(1, app.getSharedPreferences(DataManager.PREFERENCE_SETTING, Context.MODE_PRIVATE).getInt("version_code", -1));
        next(guide, LoginActivity.class);
    }

    @Test
    public void laterStartGoesThroughWelcomeToLoginOrHome() {
        // Storing version_code 1 beforehand makes the guide finish at once and open the welcome
        // page.
        app.getSharedPreferences(DataManager.PREFERENCE_SETTING, Context.MODE_PRIVATE).edit().putInt("version_code", 1).commit();
        GuideAPPActivity guide = launch();
        assertTrue(guide.isFinishing());
        WelcomePageActivity welcome = next(guide, WelcomePageActivity.class);
        // Moves the main looper clock three seconds ahead so the welcome page's delay runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(welcome, LoginActivity.class);

        login("13800000001", "123456");
        // With a user now logged in, the same start path ends on the home screen instead.
        WelcomePageActivity again = next(launch(), WelcomePageActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(again, HomePageActivity.class);
    }

    @Test
    public void consentLinksShowAgreementAndPrivacy() throws Exception {
        GuideAPPActivity guide = launch();
        TextView info = ((MaterialDialog) dialog()).getCustomView().findViewById(R.id.tvInfo);
        Spanned s = (Spanned) info.getText();
        // Offsets 70 and 77 fall inside the consent text's two clickable links; the first opens
        // the service agreement.
        s.getSpans(70, 70, ClickableSpan.class)[0].onClick(info);
        ServiceAgreementActivity agreement = next(guide, ServiceAgreementActivity.class);
        // The agreement's HTML from the backend is reduced to plain text and trimmed, so it can be
        // matched against what the page shows.
        String content = Html.fromHtml(BackendServer.row("agreements", "CODE", "tyRegister")
                .getString("CONTENT")).toString().trim();
        idleUntil(() -> text(agreement).contains(content));
        assertTrue(text(agreement).contains("服务协议\n"));
        agreement.findViewById(R.id.btnLeft).performClick();
        assertTrue(agreement.isFinishing());

        // The second link opens the privacy page.
        s.getSpans(77, 77, ClickableSpan.class)[0].onClick(info);
        PrivacyActivity privacy = next(guide, PrivacyActivity.class);
        assertTrue(text(privacy).contains("隐私政策\n"));
        assertTrue(text(privacy).contains("个人信息保护及隐私政策"));
    }
}
