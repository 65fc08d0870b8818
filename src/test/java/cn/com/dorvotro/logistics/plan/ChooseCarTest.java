/*
 * Exercises the car chooser from three entry points: plan creation, dispatch of an unassigned
 * plan, and reassignment of a cancelled waybill. The first test checks that the standby tab lists
 * each car once, that widening the station range and searching by driver change the list, and that
 * only arrived cars can be picked on the inbound tab. The second picks a temporary car, enters
 * freight in a dialog, and checks that the waybill moves to in progress with the cost stored. The
 * third follows the home banner to a cancelled waybill, assigns another car, and checks the notice
 * list and the backend row.
 */
package cn.com.dorvotro.logistics.plan;

import static cn.com.dorvotro.logistics.plan.Plans.forResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.ReassCarAvtivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.WaybillNoticeActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.ChooseCarActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.CreatePlanActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.DistributionPlanListActivity;

@Config(qualifiers = "w360dp-h1600dp")
public class ChooseCarTest extends AppTest {

    /**
     * Looks up a waybill row in the test backend by its number.
     */
    private static JSONObject waybill(String no) {
        return BackendServer.row("waybills", "WAYBILL_NUMBER", no);
    }

    @Test
    public void standbyAndInboundTabsWithRangeAndSearch() throws Exception {
        DistributionPlanListActivity list = Plans.open().get();
        click(list, R.id.llRight);
        CreatePlanActivity cp = next(list, CreatePlanActivity.class);
        click(cp, R.id.llCar);
        ChooseCarActivity cars = forResult(cp, ChooseCarActivity.class);
        idleUntil(() -> row(cars, "沪A10001") != null && row(cars, "沪A10003") != null);
        // The pause and a no-op idle let any further loading finish, so the count below catches a
        // car that was listed twice.
        pause();
        idleUntil(() -> true);
        assertEquals("each car once", 2, rows(cars).size());
        // The third car lies outside the default station range and appears only after the second
        // range option is chosen from the popup.
        assertNull(row(cars, "沪A10002"));
        click(cars, R.id.llStation);
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        idleUntil(() -> row(cars, "沪A10002") != null);
        assertTrue(text(cars).contains("站点范围<5km"));
        // Searching by driver name hides the first car, and cancel restores the full list.
        search(cars, "王志强");
        idleUntil(() -> row(cars, "沪A10001") == null && row(cars, "沪A10002") != null);
        click(cars, R.id.tvCancel);
        idleUntil(() -> row(cars, "沪A10001") != null);
        // Tab 1 lists inbound cars and no longer shows the standby ones.
        tab(cars, 1);
        idleUntil(() -> row(cars, "沪A10005") != null && row(cars, "沪A10006") != null);
        assertNull(row(cars, "沪A10001"));
        // The car that has not arrived is refused with a dialog and the chooser stays open, while
        // the arrived car closes it.
        tap(cars, "沪A10005", R.id.llCar);
        assertTrue(text(dialog()).contains("只能选择已到达的车辆。"));
        assertFalse(cars.isFinishing());
        tap(cars, "沪A10006", R.id.llCar);
        assertTrue(cars.isFinishing());
        // After the chooser's result is handed back, the plan shows the chosen plate and keeps the
        // freight field hidden for this car.
        answer(cp, cars);
        assertEquals("沪A10006", ((TextView) cp.findViewById(R.id.tvCar)).getText().toString());
        assertEquals(View.GONE, cp.findViewById(R.id.llTransFee).getVisibility());
    }

    @Test
    public void assignTemporaryCarAsksFreightAndMovesPlanToInProgress() throws Exception {
        ActivityController<DistributionPlanListActivity> c = Plans.open();
        tap(c.get(), "WB1002", R.id.btnDispatch);
        ChooseCarActivity cars = next(c.get(), ChooseCarActivity.class);
        // The temporary car needs a freight amount, which a dialog asks for before dispatch.
        tap(cars, "沪A10003", R.id.llCar);
        MaterialDialog ask = (MaterialDialog) dialog();
        assertTrue(text(ask).contains("请填写运费"));
        ((EditText) ask.getCustomView().findViewById(R.id.etTransFee)).setText("500");
        confirm();
        idleUntil(cars::isFinishing);
        assertEquals("派单成功", toast());
        JSONObject w = waybill("WB1002");
        // Status 1 with car C3 and transport cost 500 shows that the dispatch stored both the car
        // and the freight.
        assertEquals("1 C3 500", w.optInt("STATUS") + " " + w.optString("CARID") + " " + w.optJSONObject("waybillCost").optString("TRANSPORT_COST"));
        // Pause and resume make the list reload, so the unassigned count drops to 2 and the plan
        // appears on the other tab.
        c.pause().resume();
        idleUntil(() -> text(c.get()).contains("未指派(2)") && row(c.get(), "WB1001") != null && row(c.get(), "WB1002") == null);
        click(c.get(), R.id.llDoDispatchNone);
        idleUntil(() -> row(c.get(), "WB1002") != null);
        String r = text(row(c.get(), "WB1002"));
        assertTrue(r, r.contains("沪A10003") && r.contains("陈临时") && r.contains("已派单"));
    }

    @Test
    public void cancelledWaybillFromHomeBannerGetsAnotherCar() throws Exception {
        HomePageActivity home = login("13800000001", "123456");
        // The handling banner becomes visible once a cancelled waybill is waiting.
        idleUntil(() -> home.findViewById(R.id.llHandle).getVisibility() == View.VISIBLE);
        click(home, R.id.llHandle);
        ActivityController<WaybillNoticeActivity> nc = nextController(home, WaybillNoticeActivity.class);
        WaybillNoticeActivity notice = nc.get();
        tap(notice, "WB1014", R.id.llHandle);
        ReassCarAvtivity reass = forResult(notice, ReassCarAvtivity.class);
        // The reassign screen shows the cancellation reason.
        assertTrue(text(reass).contains("车辆故障，无法按时提货"));
        click(reass, R.id.btnRessCar);
        ChooseCarActivity cars = forResult(reass, ChooseCarActivity.class);
        tap(cars, "沪A10001", R.id.llCar);
        idleUntil(cars::isFinishing);
        assertEquals("派单成功", toast());
        answer(reass, cars);
        assertTrue(reass.isFinishing());
        answer(notice, reass);
        // After the results are passed back, the notice list reloads without the handled waybill
        // while the other notice stays.
        nc.pause().resume();
        idleUntil(() -> row(notice, "WB1015") != null && row(notice, "WB1014") == null);
        JSONObject w = waybill("WB1014");
        assertEquals("1 C1", w.optInt("STATUS") + " " + w.optString("CARID"));
    }
}
