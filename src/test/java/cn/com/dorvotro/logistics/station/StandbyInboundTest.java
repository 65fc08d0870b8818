/*
 * Exercises console tabs 1 and 2, which list cars with their distances. The lists can be searched
 * by name, phone or plate fragment, and each row has actions. The call action must pass a confirm
 * dialog before a tel: intent starts. Dispatch and create open their screens with the car as a Map
 * extra. assertCar takes the next started activity, so each tap needs exactly one check after it.
 */
package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.util.Map;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchWaybillActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.CreatePlanActivity;

public class StandbyInboundTest extends StationBase {
    @Test
    public void listedWithDistanceSearchCallDispatchAndCreate() {
        DispatchStationActivity c = console();
        tab(c, 1);
        idleUntil(() -> text(c).contains("共2辆车"));
        assertTrue(text(row(c, "沪A10001")).contains("0.1km") && text(row(c, "沪A10003")).contains("0.4km"));
        search(c, "陈临时");
        idleUntil(() -> text(c).contains("共1辆车") && text(c).contains("沪A10003") && !text(c).contains("沪A10001"));
        search(c, "13700000001");
        idleUntil(() -> text(c).contains("共1辆车") && text(c).contains("沪A10001"));
        tap(c, "沪A10001", R.id.llCall);
        idleUntil(() -> text(dialog()).contains("确定拨打李建国的电话13700000001吗？"));
        // Nothing may start before the confirm, so a dial that skipped the dialog fails here.
        assertNull(shadowOf(c).getNextStartedActivity());
        confirm();
        // The dial intent's data is the tel: URI of the number shown in the dialog.
        assertEquals("tel:13700000001", shadowOf(c).getNextStartedActivity().getDataString());
        tap(c, "沪A10001", R.id.llDispatch);
        assertCar(DispatchWaybillActivity.class, "data", "C1", c);
        tap(c, "沪A10001", R.id.llCreate);
        assertCar(CreatePlanActivity.class, "entity", "C1", c);

        tab(c, 2);
        idleUntil(() -> text(c).contains("共2辆车"));
        search(c, "10006");
        // A plate fragment must drop the other car from the tab.
        idleUntil(() -> text(c).contains("共1辆车") && !text(c).contains("沪A10005"));
        // The newline-separated text pins the row layout: a 0km distance, then the end-point
        // label, then 0.5km.
        assertTrue(text(row(c, "沪A10006")).contains("0km\n距终点 \n0.5km"));
        tap(c, "沪A10006", R.id.llDispatch);
        assertCar(DispatchWaybillActivity.class, "data", "C6", c);
    }

    /**
     * Takes the console's next started activity, consuming it. It checks the target screen and the
     * CARID in the Map extra named by extra.
     */
    private static void assertCar(Class<?> screen, String extra, String car, DispatchStationActivity c) {
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(car, ((Map<?, ?>) i.getSerializableExtra(extra)).get("CARID"));
    }
}
