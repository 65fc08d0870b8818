/*
 * Tests the plan list's delete action and the detail screen opened from the dispatched tab. The
 * detail helper switches tabs, taps a row, and waits for the detail's right-hand action to show.
 * The tests check that deletion removes the waybill from the list and the backend, and that the
 * detail shows parties, addresses, line, status and times, opens the route image, and starts
 * receipt upload with the right ids. They also check that an empty run's expense form requires
 * mileage, parking and road fees in that order before submitting closes it.
 */
package cn.com.dorvotro.logistics.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.FillInExpensesActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.UploadBillActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.WaybillNoDepartureActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.DistributionPlanListActivity;
import cn.com.dorvotro.logistics.view.ImageDetailActivity;

@Config(qualifiers = "w360dp-h1600dp")
public class PlanDetailTest extends AppTest {

    private static JSONObject waybill(String no) {
        return BackendServer.row("waybills", "WAYBILL_NUMBER", no);
    }

    private static WaybillNoDepartureActivity detail(DistributionPlanListActivity list, String no) throws Exception {
        click(list, R.id.llDoDispatchNone);
        tap(list, no, R.id.llItem);
        WaybillNoDepartureActivity d = next(list, WaybillNoDepartureActivity.class);
        // Waiting for the right-hand action to show gives the detail time to fill in before its
        // text is read.
        idleUntil(() -> d.findViewById(R.id.llRight).getVisibility() == View.VISIBLE);
        return d;
    }

    @Test
    public void unassignedPlanIsDeleted() throws Exception {
        DistributionPlanListActivity list = Plans.open().get();
        // Deleting the unassigned plan removes its row, drops the tab count to 2 and deletes the
        // backend row, while other plans stay.
        tap(list, "WB1002", R.id.LlDelete);
        idleUntil(() -> "删除成功".equals(toast()) && row(list, "WB1002") == null && text(list).contains("未指派(2)"));
        assertTrue(row(list, "WB1001") != null);
        assertNull(waybill("WB1002"));
    }

    @Test
    public void detailShowsPlanRouteImageAndLeadsToReceiptUpload() throws Exception {
        WaybillNoDepartureActivity d = detail(Plans.open().get(), "WB1004");
        String t = text(d);
        JSONObject w = waybill("WB1004");
        // Each expected fragment, including the backend's create and load times, must appear in
        // the detail text, and a failure prints the whole text.
        for (String s : new String[]{"王仓管   13900000001", "赵店长   13900000002", "上海市上海市静安区场中路1号(北仓)",
                "上海市上海市徐汇区漕溪北路88号(徐汇门店)", "北仓—徐汇线", "已接单", w.optString("CREATE_DATE"), w.optString("LOADTIME")}) {
            assertTrue(s + " in " + t, t.contains(s));
        }
        click(d, R.id.ivImage);
        ImageDetailActivity image = next(d, ImageDetailActivity.class);
        assertEquals("route1.png", image.getIntent().getStringExtra("imagename"));
        // Tapping the full-size image closes the viewer.
        click(image, R.id.ivDetail);
        assertTrue(image.isFinishing());
        click(d, R.id.llRight);
        Intent upload = shadowOf(d).getNextStartedActivity();
        assertEquals(UploadBillActivity.class.getName(), upload.getComponent().getClassName());
        // The upload screen receives the waybill number, the order number and the cost id from the
        // stored cost.
        assertEquals("WB1004 DD1004 " + w.optJSONObject("waybillCost").optString("COST_ID"),
                upload.getStringExtra("UPLOADBILLACTIVITY_WAYBILLID") + " " + upload.getStringExtra("UPLOADBILLACTIVITY_ORDERNUM")
                        + " " + upload.getStringExtra("UPLOADBILLACTIVITY_COSTID"));
    }

    @Test
    public void expensesOfEmptyRunAreRequiredAndCloseIt() throws Exception {
        ActivityController<DistributionPlanListActivity> c = Plans.open();
        WaybillNoDepartureActivity d = detail(c.get(), "WB1008");
        click(d, R.id.llRight);
        FillInExpensesActivity f = next(d, FillInExpensesActivity.class);
        // The three arrays line up by index: each commit is refused with the alert for the first
        // empty field, which is then filled, so the alerts come in mileage, parking, road order,
        // and a road fee of 0 is accepted.
        String[] alerts = {"请输入里程", "请输入停车费用。如果无停车费，请填写0。", "请输入路桥费用。如果无路桥费，请填写0。"};
        int[] fields = {R.id.etLimt, R.id.etParking, R.id.etBrige};
        String[] values = {"36", "15", "0"};
        for (int i = 0; i < 3; i++) {
            click(f, R.id.btnCommit);
            assertTrue(text(dialog()).contains(alerts[i]));
            type(f, fields[i], values[i]);
        }
        click(f, R.id.btnCommit);
        idleUntil(f::isFinishing);
        assertEquals("提交成功！", toast());
        JSONObject w = waybill("WB1008"), cost = w.optJSONObject("waybillCost");
        // After submission the status is 15, and the cost holds mileage 36, parking 15 and road 0.
        assertEquals("15 36 15 0", w.optInt("STATUS") + " " + cost.optString("TRANSPORT_MILE") + " "
                + cost.optString("PARKING_COST") + " " + cost.optString("ROAD_COST"));
        c.pause().resume();
        // The submitted empty run leaves the in-progress tab, whose count falls to 4.
        idleUntil(() -> text(c.get()).contains("进行中(4)") && row(c.get(), "WB1004") != null && row(c.get(), "WB1008") == null);
        notInUrls("PASSWORD");
    }
}
