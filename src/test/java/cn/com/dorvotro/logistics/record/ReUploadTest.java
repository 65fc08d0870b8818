/*
 * Checks that a rejected plan's booking numbers can be sent again from the plan list. The upload
 * screen refuses an empty submit, then posts the typed numbers, after which the backend row and
 * the list's 不通过 count both change. The ActivityController returned by nextController is kept so
 * the list can be paused and resumed, and the test expects it to load again after that.
 */
package cn.com.dorvotro.logistics.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.ReUploadActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.DistributionPlanListActivity;

public class ReUploadTest extends RecordBase {

    /**
     * Returns the EditText of booking-number row index row in the gvBookNum grid; index 0 is the
     * first row.
     */
    static EditText number(ReUploadActivity up, int row) {
        return ((ViewGroup) up.findViewById(R.id.gvBookNum)).getChildAt(row).findViewById(R.id.etFengCarNum);
    }

    @Test
    public void bookingNumbersOfARejectedPlanSentAndThePlanLeavesNotPassed() throws Exception {
        HomePageActivity home = login("13800000001", "123456");
        click(home.findViewById(R.id.rlPlan));
        ActivityController<DistributionPlanListActivity> c = nextController(home, DistributionPlanListActivity.class);
        DistributionPlanListActivity plans = c.get();
        click(plans.findViewById(R.id.llingNone));
        idleUntil(() -> text(plans).contains("WB1012") && text(plans).contains("不通过(2)"));
        click(row(plans.getWindow().getDecorView(), "WB1012", R.id.llItem).findViewById(R.id.btnReload));
        ReUploadActivity up = next(plans, ReUploadActivity.class);
        // For WB1012 the form opens with three input rows.
        assertEquals(3, ((ViewGroup) up.findViewById(R.id.gvBookNum)).getChildCount());

        click(up.findViewById(R.id.btnSubmit));
        // Submitting while every row is empty is refused with a dialog.
        assertTrue(text(dialog()).contains("请输入托运单号"));
        number(up, 0).setText("TY3012");
        // Only the first two of the three rows are filled; the submit below still succeeds, so a
        // blank trailing row is accepted.
        number(up, 1).setText("TY3012-2");
        click(up.findViewById(R.id.btnSubmit));
        idleUntil(up::isFinishing);
        assertEquals("提交成功", toast());
        JSONObject w = BackendServer.row("waybills", "WAYBILL_NUMBER", "WB1012");
        // The server stores the filled numbers comma-joined in row order and sets STATUS to 15.
        assertEquals("TY3012,TY3012-2", w.getString("BOOKINGNOTE_NUMBERS"));
        assertEquals(15, w.getInt("STATUS"));

        // After the pause and resume, the 不通过 count drops from 2 to 1 and WB1012 is gone from the
        // list.
        c.pause().resume();
        idleUntil(() -> text(plans).contains("不通过(1)") && text(plans).contains("WB1013") && !text(plans).contains("WB1012"));
    }
}
