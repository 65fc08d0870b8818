/*
 * Drives the car search screen opened from the console's llRight button. It narrows the list first
 * by plate text, then by choices in a car-attribute drop-down. An idle match must open plan
 * creation with its car id, while a busy match is refused by a dialog that then offers to call its
 * driver. A plate that matches nothing must give a toast and an empty list.
 */
package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.util.Map;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.SearchCarActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.CreatePlanActivity;

public class FindCarTest extends StationBase {
    @Test
    public void plateAndAttributeFiltersIdleBusyAndNoMatch() {
        DispatchStationActivity c = console();
        click(c, R.id.llRight);
        SearchCarActivity s = next(c, SearchCarActivity.class);
        // The full list must reach 10 rows first, so the later count of 7 comes from the plate
        // filter and not from a load that has not finished.
        idleUntil(() -> rows(s).size() == 10);
        search(s, "A1000");
        idleUntil(() -> rows(s).size() == 7);
        click(s, R.id.llCarAttr);
        // pick looks up the pop-up by this field name, so the string must match the activity's
        // field. Row 5 leaves exactly one car.
        pick(s, "mStationWindow", 5);
        idleUntil(() -> rows(s).size() == 1 && text(s).contains("沪A10003") && text(s).contains("临请"));
        tap(s, "沪A10003", R.id.tvAdd);
        Intent plan = shadowOf(s).getNextStartedActivity();
        assertEquals(CreatePlanActivity.class.getName(), plan.getComponent().getClassName());
        // The car reaches the next screen as a Map under "entity"; CARID C3 links the tapped plate
        // to its backend id.
        assertEquals("C3", ((Map<?, ?>) plan.getSerializableExtra("entity")).get("CARID"));
        click(s, R.id.llCarAttr);
        pick(s, "mStationWindow", 2);
        idleUntil(() -> rows(s).size() == 1 && text(s).contains("沪A10004"));
        tap(s, "沪A10004", R.id.tvAdd);
        // Tapping add on a car that is on a task opens a refusal dialog instead of starting a
        // screen.
        idleUntil(() -> text(dialog()).contains("沪A10004正在执行任务，无法派单。"));
        confirm();
        // Confirming the refusal leads on to a call dialog; its text is also passed as the
        // assertion message, so a failure shows what the dialog said.
        assertTrue(text(dialog()), text(dialog()).contains("确定拨打刘长春的电话13700000004吗？"));
        // A plate prefix with no match must give both the toast and an emptied list.
        search(s, "沪Z9");
        idleUntil(() -> "无此车辆".equals(toast()) && rows(s).isEmpty());
    }
}
