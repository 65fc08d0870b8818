package cn.com.dorvotro.logistics.plan;

import static cn.com.dorvotro.logistics.AppTest.answer;
import static cn.com.dorvotro.logistics.AppTest.click;
import static cn.com.dorvotro.logistics.AppTest.home;
import static cn.com.dorvotro.logistics.AppTest.idleUntil;
import static cn.com.dorvotro.logistics.AppTest.nextController;
import static cn.com.dorvotro.logistics.AppTest.row;
import static cn.com.dorvotro.logistics.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.DistributionPlanListActivity;
import cn.com.dorvotro.logistics.util.ChooseConditionActivity;

/** Steps the plan tests share. */
final class Plans {
    private Plans() { }

    /** Logs in and opens 配送计划 from the home screen; the controller lets a test bring it back to the front. */
    static ActivityController<DistributionPlanListActivity> open() {
        HomePageActivity home = home();
        click(home, R.id.rlPlan);
        ActivityController<DistributionPlanListActivity> c = nextController(home, DistributionPlanListActivity.class);
        idleUntil(() -> text(c.get()).contains("不通过(2)") && row(c.get(), "WB") != null);
        return c;
    }

    /** Builds the activity from started for result as Android would. */
    static <T extends Activity> T forResult(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Taps the create-plan row rowId, picks item in the ChooseConditionActivity it starts and hands the result back; returns the list shown. */
    static String pick(Activity from, int rowId, String item) {
        click(from, rowId);
        ChooseConditionActivity c = forResult(from, ChooseConditionActivity.class);
        idleUntil(() -> row(c, item) != null);
        String shown = text(c);
        row(c, item).findViewById(R.id.tvType).performClick();
        idleUntil(c::isFinishing);
        answer(from, c);
        return shown;
    }
}
