package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import backend.BackendServer;

public class UnPreArrangeTest extends StationBase {
    @Test
    public void longPressRemoveConfirmLeavesRoster() {
        DispatchStationActivity c = console();
        GridView g = row(c, "北仓—宝山线").findViewById(R.id.gvGrid);
        g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(1), 1, 1);
        idleUntil(() -> dialog() != null && text(dialog()).contains("将车辆从预安排中移除"));
        assertTrue(text(dialog()).contains("沪A10002") && text(dialog()).contains("创建运单") && text(dialog()).contains("指派运单"));
        ListView menu = dialog().findViewById(R.id.listView);
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        idleUntil(() -> text(dialog()).contains("沪A10002已经预安排在北仓—宝山线, 您要取消此车辆的预安排吗？"));
        confirm();
        idleUntil(() -> "操作成功".equals(toast()));
        assertNull(BackendServer.row("pre", "CARID", "C2"));
        idleUntil(() -> text(row(c, "北仓—宝山线")).contains("(已安排1辆车，预安排0辆车)"));
        assertEquals(1, plates(row(c, "北仓—宝山线")).size());
    }
}
