package cn.com.dorvotro.logistics.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.application.MyApplication;
import cn.com.dorvotro.logistics.business.dispatch.login.GuideAPPActivity;
import cn.com.dorvotro.logistics.view.MyViewPager;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsGuideAndConsent() {
        assertTrue(app instanceof MyApplication);
        GuideAPPActivity guide = Robolectric.buildActivity(GuideAPPActivity.class).setup().get();
        MyViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        Dialog consent = dialog();
        assertTrue(consent.isShowing());
        assertTrue(text(consent).contains("我同意"));
    }
}
