/*
 * Creates plans through the create screen and checks both the stored waybill and the plan list.
 * Before clicking, the helpers sleep 800 ms to space consecutive clicks apart; create then expects
 * the success toast and the screen closing, and refused expects a dialog containing the given
 * alert. The first test follows the required order of customer, project, line, car type and time,
 * and retries a submit that was made while the backend was stopped. The other two tests create a
 * plan with a temporary car and freight, and an empty run between two addresses with a car. Each
 * test finds its new plan under WB1016.
 */
package cn.com.dorvotro.logistics.plan;

import static cn.com.dorvotro.logistics.plan.Plans.forResult;
import static cn.com.dorvotro.logistics.plan.Plans.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import cn.addapp.pickers.picker.DateTimePicker;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.ChooseCarActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.CreatePlanActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.DistributionPlanListActivity;

@Config(qualifiers = "w360dp-h1600dp")
public class CreatePlanTest extends AppTest {

    private static void create(CreatePlanActivity cp) throws Exception {
        Thread.sleep(800);
        click(cp, R.id.btnCreate);
        idleUntil(cp::isFinishing);
        assertEquals("提交成功", toast());
    }

    private static void refused(CreatePlanActivity cp, int id, String alert) throws Exception {
        Thread.sleep(800);
        click(cp, id);
        // The dialog text doubles as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(text(dialog()), text(dialog()).contains(alert));
    }

    private static ChooseCarActivity chooseCar(CreatePlanActivity cp) throws Exception {
        click(cp, R.id.llCar);
        return forResult(cp, ChooseCarActivity.class);
    }

    private static JSONObject waybill(String no) {
        return BackendServer.row("waybills", "WAYBILL_NUMBER", no);
    }

    @Test
    public void instantPlanPickedInOrderWithoutCarIsUnassigned() throws Exception {
        ActivityController<DistributionPlanListActivity> c = Plans.open();
        click(c.get(), R.id.llRight);
        CreatePlanActivity cp = next(c.get(), CreatePlanActivity.class);
        // Before a customer is chosen, both create and the line picker are refused, and the
        // car-type picker then demands a line first.
        refused(cp, R.id.btnCreate, "请选择客户");
        refused(cp, R.id.llLine, "请先选择客户");
        // Besides selecting an option, pick returns picker text that is checked for an option that
        // must be absent; for example, the cold-chain project is not offered for this customer.
        assertFalse(pick(cp, R.id.llCustomer, "华东商贸").contains("浦江电子"));
        refused(cp, R.id.llCarType, "请先选择线路");
        assertFalse(pick(cp, R.id.llProject, "华东门店配送").contains("食品冷链配送"));
        refused(cp, R.id.btnCreate, "请选择线路");
        assertFalse(pick(cp, R.id.llLine, "北仓—徐汇线").contains("北仓—宝山线"));
        assertFalse(pick(cp, R.id.llCarType, "6.8米厢车").contains("冷藏车"));
        click(cp, R.id.llTime);
        DateTimePicker time = picker(DateTimePicker.class);
        time.setSelectedItem(2027, 1, 5, 9, 30);
        time.submit();
        assertEquals("2027-01-05 09:30", ((TextView) cp.findViewById(R.id.tvTime)).getText().toString());
        // With the backend stopped, this submit fails, and the button must become enabled again so
        // the same plan can be sent after the restart.
        BackendServer.stop();
        Thread.sleep(800);
        click(cp, R.id.btnCreate);
        idleUntil(() -> cp.findViewById(R.id.btnCreate).isEnabled());
        BackendServer.start();
        create(cp);
        JSONObject w = waybill("WB1016");
        // Status 0 marks the plan as unassigned because no car was chosen, and the load time is
        // stored with seconds appended.
        assertEquals("CU1 P1 0 2027-01-05 09:30:00", w.optString("CUSTOMER_ID") + " " + w.optString("CUSTOMER_PROJECT_ID")
                + " " + w.optInt("STATUS") + " " + w.optString("LOADTIME"));
        c.pause().resume();
        // The new plan raises the unassigned tab count to 4.
        idleUntil(() -> text(c.get()).contains("未指派(4)") && row(c.get(), "WB1016") != null);
        assertTrue(text(row(c.get(), "WB1016")).contains("2027-01-05 09:30:00"));
    }

    @Test
    public void instantPlanWithTemporaryCarTakesFreightAndIsInProgress() throws Exception {
        ActivityController<DistributionPlanListActivity> c = Plans.open();
        click(c.get(), R.id.llRight);
        CreatePlanActivity cp = next(c.get(), CreatePlanActivity.class);
        pick(cp, R.id.llCustomer, "申城食品");
        pick(cp, R.id.llProject, "食品冷链配送");
        pick(cp, R.id.llLine, "浦东—北站线");
        pick(cp, R.id.llCarType, "冷藏车");
        ChooseCarActivity cars = chooseCar(cp);
        tap(cars, "沪A10003", R.id.llCar);
        answer(cp, cars);
        // Choosing the temporary car reveals the freight field, whose value is stored as the
        // transport cost.
        assertEquals(View.VISIBLE, cp.findViewById(R.id.llTransFee).getVisibility());
        type(cp, R.id.etTransFee, "800");
        create(cp);
        JSONObject w = waybill("WB1016");
        assertEquals("1 C3 800", w.optInt("STATUS") + " " + w.optString("CARID") + " " + w.optJSONObject("waybillCost").optString("TRANSPORT_COST"));
        c.pause().resume();
        // The new plan raises the in-progress count to 6.
        idleUntil(() -> text(c.get()).contains("进行中(6)"));
        click(c.get(), R.id.llDoDispatchNone);
        idleUntil(() -> row(c.get(), "WB1016") != null);
        assertTrue(text(row(c.get(), "WB1016")).contains("沪A10003"));
    }

    @Test
    public void emptyRunBetweenTwoAddressesWithCarIsInProgress() throws Exception {
        ActivityController<DistributionPlanListActivity> c = Plans.open();
        click(c.get(), R.id.llRight);
        CreatePlanActivity cp = next(c.get(), CreatePlanActivity.class);
        // An empty run needs a start and a destination instead of a line, and a car before it can
        // be created.
        click(cp, R.id.rbEmpty);
        pick(cp, R.id.llCustomer, "华东商贸");
        pick(cp, R.id.llProject, "华东仓储调拨");
        pick(cp, R.id.llStart, "北仓");
        refused(cp, R.id.btnCreate, "请选择目的地");
        pick(cp, R.id.llEnd, "闵行仓");
        refused(cp, R.id.btnCreate, "请选择车辆");
        ChooseCarActivity cars = chooseCar(cp);
        tap(cars, "沪A10001", R.id.llCar);
        answer(cp, cars);
        create(cp);
        JSONObject w = waybill("WB1016");
        // The empty run is stored as type 5 with status 1 and car C1, and its second delivery
        // point carries the destination's district.
        assertEquals("5 1 C1 闵行区", w.optInt("WAYBILL_TYPE") + " " + w.optInt("STATUS") + " " + w.optString("CARID") + " "
                + w.optJSONArray("deliverList").optJSONObject(1).optString("DISTRICT"));
        // Once the car is dispatched, its pool site is cleared in the backend.
        idleUntil(() -> BackendServer.row("cars", "CARID", "C1").optString("POOL_SITE_ID").isEmpty());
        c.pause().resume();
        click(c.get(), R.id.llDoDispatchNone);
        idleUntil(() -> text(c.get()).contains("进行中(6)") && row(c.get(), "WB1016") != null);
        assertTrue(text(row(c.get(), "WB1016")).contains("李建国"));
    }
}
