/*
 * Robolectric tests of the distribution plan list, driven through the real screens against the
 * local BackendServer, whose rows are also read directly to check what the list shows. Each test
 * starts from Plans.open(), which waits until the 不通过 count and at least one WB row are on screen.
 * Tabs are switched by clicking llDoDispatchNone or llingNone, and because lists load
 * asynchronously every check after a switch waits with idleUntil. BackendServer.start() follows
 * pullWithServerDown, so the next tab switch has a server to load from.
 */
package cn.com.dorvotro.logistics.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.WaybillRecordActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.DistributionPlanListActivity;

/**
 * The 1600dp height gives the list room to lay out many rows at once, so waybill rows can be
 * looked up without scrolling.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class PlanListTest extends AppTest {

    @Test
    public void threeTabsWithCountsAndTheServersWaybills() throws Exception {
        DistributionPlanListActivity list = Plans.open().get();
        String all = text(list);
        // The counts in the three tab labels come from the server data loaded on open: 3, 5 and 2.
        assertTrue(all, all.contains("未指派(3)") && all.contains("进行中(5)") && all.contains("不通过(2)"));
        String r = text(row(list, "WB1002"));
        // The dates are read back from the server row rather than written here, so the assertion
        // holds whatever dates the backend seeds.
        JSONObject w = BackendServer.row("waybills", "WAYBILL_NUMBER", "WB1002");
        assertTrue(r, r.contains("华东商贸") && r.contains("北仓") && r.contains("宝山门店")
                && r.contains(w.optString("CREATE_DATE")) && r.contains(w.optString("LOADTIME")));
        assertTrue(row(list, "WB1001") != null && row(list, "WB1003") != null);
        click(list, R.id.llDoDispatchNone);
        // After the tab switch, WB1008 and WB1004 must both appear; idleUntil keeps running queued
        // work until the condition holds.
        idleUntil(() -> row(list, "WB1008") != null && row(list, "WB1004") != null);
        pullWithServerDown(list);
        BackendServer.start();
        click(list, R.id.llingNone);
        idleUntil(() -> row(list, "WB1012") != null && row(list, "WB1013") != null);
        // WB1004 belonged to the previous tab, so its absence shows the list was replaced rather
        // than appended to.
        assertNull(row(list, "WB1004"));
    }

    @Test
    public void inProgressRowShowsCarDriverStatusAndCallAsksFirst() throws Exception {
        DistributionPlanListActivity list = Plans.open().get();
        click(list, R.id.llDoDispatchNone);
        tap(list, "WB1004", R.id.llPhone);
        String r = text(row(list, "WB1004"));
        assertTrue(r, r.contains("沪A10004") && r.contains("刘长春") && r.contains("已接单"));
        MaterialDialog ask = (MaterialDialog) dialog();
        assertTrue(text(ask).contains("确定拨打刘长春的电话13700000004吗？"));
        // No activity starts before confirm(), which shows the dialog stands between the tap and
        // the call.
        assertNull(shadowOf(list).getNextStartedActivity());
        confirm();
        Intent call = shadowOf(list).getNextStartedActivity();
        // Confirming starts an ACTION_CALL intent whose tel: URI holds the number quoted in the
        // dialog.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000004", call.getDataString());
    }

    @Test
    public void rejectedPlansWithReasonSearchedByBookingNumberOpenTheRecord() throws Exception {
        DistributionPlanListActivity list = Plans.open().get();
        click(list, R.id.llingNone);
        idleUntil(() -> row(list, "WB1013") != null);
        String r = text(row(list, "WB1013"));
        // The rejected row carries its reason, its booking numbers joined by a comma, and the
        // audit status.
        assertTrue(r, r.contains("托运单号与回单不符") && r.contains("TY3013,TY3014") && r.contains("审核不通过"));
        search(list, "TY3014");
        // Searching by the second booking number TY3014 keeps WB1013, whose booking list contains
        // it, and drops WB1012.
        idleUntil(() -> row(list, "WB1012") == null && row(list, "WB1013") != null);
        tap(list, "WB1013", R.id.llItem);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(WaybillRecordActivity.class.getName(), open.getComponent().getClassName());
        // The record screen receives the waybill number under the WAYBILLRECORDID extra key.
        assertEquals("WB1013", open.getStringExtra("WAYBILLRECORDID"));
    }
}
