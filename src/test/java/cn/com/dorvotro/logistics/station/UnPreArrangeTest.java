/*
 * Long-presses the second plate on a line card and works through its menu. Items 0 and 1 open plan
 * creation and waybill assignment, and item 2 asks to cancel the pre-arrangement. Before that, it
 * blanks that car's execution status in the roster fragment's item list. After the confirm, the
 * backend must have no pre row for C2, and the card must show one car and no pre-arranged ones.
 */
package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import java.util.List;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchWaybillActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.CreatePlanActivity;
import cn.com.dorvotro.logistics.entity.CarRosterItemBean;
import cn.com.dorvotro.logistics.fragment.CarRosterFragment;
import backend.BackendServer;

public class UnPreArrangeTest extends StationBase {
    @Test
    public void longPressRemoveConfirmLeavesRoster() {
        DispatchStationActivity c = console();
        // The grid is fetched once and reused; its child at position 1 is the car that the menu
        // later names.
        GridView g = row(c, "北仓—宝山线").findViewById(R.id.gvGrid);
        // The server may send no execution status: judgeNull makes it "", and the car can still be given a waybill.
        Fragment roster = c.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CarRosterFragment).findFirst().get();
        List<CarRosterItemBean> lines = field(roster, "itemList");
        // Index 1 in this line's car list must be the same car as grid position 1, which the long
        // presses below use.
        lines.stream().filter(l -> l.getLine_name().equals("北仓—宝山线")).findFirst().get().getCarList().get(1).setExecutionStatus("");
        Class<?>[] screens = {CreatePlanActivity.class, DispatchWaybillActivity.class};
        // The menu is opened afresh on each pass, because picking an item starts a screen; pass i
        // picks item i and expects screens[i].
        for (int i = 0; i < 2; i++) {
            g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(1), 1, 1);
            idleUntil(() -> dialog() != null && text(dialog()).contains("创建运单"));
            ListView items = dialog().findViewById(R.id.listView);
            // The menu order assumed here is create, assign, then remove at index 2, matching the
            // screens array and the pick below.
            items.performItemClick(items.getChildAt(i), i, i);
            assertEquals(screens[i].getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        }
        g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(1), 1, 1);
        idleUntil(() -> dialog() != null && text(dialog()).contains("将车辆从预安排中移除"));
        assertTrue(text(dialog()).contains("沪A10002") && text(dialog()).contains("创建运单") && text(dialog()).contains("指派运单"));
        ListView menu = dialog().findViewById(R.id.listView);
        // Item 2 starts no screen; it opens a confirm dialog that names the car and line.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        idleUntil(() -> text(dialog()).contains("沪A10002已经预安排在北仓—宝山线, 您要取消此车辆的预安排吗？"));
        confirm();
        idleUntil(() -> "操作成功".equals(toast()));
        // row gives null once no pre row with CARID C2 is left.
        assertNull(BackendServer.row("pre", "CARID", "C2"));
        idleUntil(() -> text(row(c, "北仓—宝山线")).contains("(已安排1辆车，预安排0辆车)"));
        // plates counts the grid's children, so only the planned car may remain.
        assertEquals(1, plates(row(c, "北仓—宝山线")).size());
    }
}
