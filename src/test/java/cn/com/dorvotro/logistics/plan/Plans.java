package cn.com.dorvotro.logistics.plan;

import static cn.com.dorvotro.logistics.AppTest.idleUntil;
import static cn.com.dorvotro.logistics.AppTest.login;
import static cn.com.dorvotro.logistics.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.addapp.pickers.picker.DateTimePicker;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.DistributionPlanListActivity;
import cn.com.dorvotro.logistics.util.ChooseConditionActivity;

/** Steps the plan tests share. */
final class Plans {
    private Plans() { }

    /** Logs in and opens 配送计划 from the home screen; the controller lets a test bring it back to the front. */
    static ActivityController<DistributionPlanListActivity> open() throws InterruptedException {
        Thread.sleep(350);
        HomePageActivity home = login("13800000001", "123456");
        idleUntil(() -> text(home).contains("北站点"));
        Thread.sleep(350);
        home.findViewById(R.id.rlPlan).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(DistributionPlanListActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<DistributionPlanListActivity> c = Robolectric.buildActivity(DistributionPlanListActivity.class, i).setup();
        idleUntil(() -> text(c.get()).contains("不通过(2)") && row(c.get(), "WB") != null);
        return c;
    }

    /** The shown list row holding text, or null. */
    static View row(Activity a, String text) {
        View v = a.findViewById(R.id.recycler);
        RecyclerView rv = v instanceof RecyclerView ? (RecyclerView) v : ((UltimateRecyclerView) v).mRecyclerView;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        return null;
    }

    /** Waits for the row holding rowText and taps its view id. */
    static void tap(Activity a, String rowText, int id) {
        idleUntil(() -> row(a, rowText) != null);
        row(a, rowText).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps view id of a (after the click guards). */
    static void click(Activity a, int id) throws InterruptedException {
        later();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets xUtils' 300 ms click guard pass. */
    static void later() throws InterruptedException {
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity from started for result as Android would. */
    static <T extends Activity> T forResult(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Hands the result sub finished with back to from. */
    static void answer(Activity from, Activity sub) {
        shadowOf(from).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    /** Taps the create-plan row rowId, picks item in the ChooseConditionActivity it starts and hands the result back; returns the list shown. */
    static String pick(Activity from, int rowId, String item) throws InterruptedException {
        click(from, rowId);
        ChooseConditionActivity c = forResult(from, ChooseConditionActivity.class);
        idleUntil(() -> row(c, item) != null);
        String shown = text(c);
        row(c, item).findViewById(R.id.tvType).performClick();
        idleUntil(c::isFinishing);
        answer(from, c);
        return shown;
    }

    /** The date-time picker the last dialog shows. */
    static DateTimePicker picker() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static DateTimePicker find(View v) {
        if (v.getTag() instanceof DateTimePicker) return (DateTimePicker) v.getTag();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DateTimePicker p = find(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }
}
