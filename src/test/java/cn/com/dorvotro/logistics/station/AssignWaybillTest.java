/*
 * Assigns waybills from the dispatch station console in two ways. A long press on a car in the
 * 北仓—宝山线 schedule opens a menu whose second item leads to the waybill picker; dispatching there
 * colours that plate and updates the line's car counts. From tab 1, a car's dispatch button leads
 * to the same picker. There, dispatching asks for freight in a dialog, after which the backend row
 * holds the car, status 1 and the cost.
 */
package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import backend.BackendServer;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchWaybillActivity;

public class AssignWaybillTest extends StationBase {
    @Test
    public void preArrangedCarGetsWaybillAndTemporaryCarAsksFreight() {
        DispatchStationActivity c = console();
        GridView g = row(c, "北仓—宝山线").findViewById(R.id.gvGrid);
        // The grid's long-click listener is called directly with position 1, the second car cell.
        g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(1), 1, 1);
        idleUntil(() -> dialog() != null && text(dialog()).contains("指派运单"));
        ListView menu = dialog().findViewById(R.id.listView);
        // Item 1 of the dialog's menu opens the waybill picker.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        DispatchWaybillActivity d = next(c, DispatchWaybillActivity.class);
        idleUntil(() -> rows(d).size() == 3);
        // onRefresh reloads the list, and measuring and laying out the RecyclerView at its current
        // size makes it apply the reload before rows are looked up.
        d.onRefresh();
        RecyclerView rv = ((UltimateRecyclerView) d.findViewById(R.id.recycler)).mRecyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        assertNull("no stale row left to tap", row(d, "WB1002"));
        tap(d, "WB1002", R.id.llItem);
        click(d, R.id.btnDispatch);
        back(c, d);
        assertEquals("派单成功", toast());
        idleUntil(() -> text(row(c, "北仓—宝山线")).contains("(已安排2辆车，预安排0辆车)"));
        // The assigned plate 沪A10002 is drawn in the car_schu_recorder colour within the line's
        // grid.
        assertEquals(Integer.valueOf(c.getColor(R.color.car_schu_recorder)), plates(row(c, "北仓—宝山线")).get("沪A10002"));

        tab(c, 1);
        idleUntil(() -> text(c).contains("沪A10003"));
        tap(c, "沪A10003", R.id.llDispatch);
        DispatchWaybillActivity d2 = next(c, DispatchWaybillActivity.class);
        idleUntil(() -> rows(d2).size() == 2);
        // WB1002, dispatched above, is no longer offered to the second car.
        assertTrue(!text(d2).contains("WB1002"));
        tap(d2, "WB1001", R.id.llItem);
        click(d2, R.id.btnDispatch);
        // Dispatching to 沪A10003 opens a dialog asking for the freight.
        idleUntil(() -> text(dialog()).contains("请填写运费"));
        ((EditText) dialog().findViewById(R.id.etTransFee)).setText("350");
        confirm();
        back(c, d2);
        JSONObject w = BackendServer.row("waybills", "WAYBILL_NUMBER", "WB1001");
        assertEquals("C3", w.optString("CARID"));
        assertEquals(1, w.optInt("STATUS"));
        // The freight typed as 350 is stored as a string inside the waybillCost object.
        assertEquals("350", w.optJSONObject("waybillCost").optString("TRANSPORT_COST"));
        // Once assigned, 沪A10003 leaves tab 1 and the count drops to one car.
        idleUntil(() -> text(c).contains("共1辆车") && !text(c).contains("沪A10003"));
    }
}
