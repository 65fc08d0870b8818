/*
 * Tapping the first car in the 北仓—徐汇线 schedule opens its task screen. That screen lists three
 * waybills in order: the current one, a queued one labelled 任务1, and the last one with its
 * progress steps. The header shows the car's plate, 合同, the driver and the driver's phone.
 */
package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.CarTaskActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;

public class CarTaskTest extends StationBase {
    @Test
    public void currentQueuedAndLastWaybillsWithSteps() {
        DispatchStationActivity c = console();
        GridView g = row(c, "北仓—徐汇线").findViewById(R.id.gvGrid);
        // performItemClick at position 0 stands in for a tap on the first car cell.
        g.performItemClick(g.getChildAt(0), 0, 0);
        // One idle pass lets the click start the task screen before next() looks for it.
        idleUntil(() -> true);
        CarTaskActivity t = next(c, CarTaskActivity.class);
        ListView l = t.findViewById(R.id.listView);
        idleUntil(() -> l.getChildCount() == 3);
        String s = text(t);
        assertTrue(s, s.contains("沪A10004") && s.contains("合同") && s.contains("刘长春") && s.contains("13700000004"));
        // Rows are read by index, so the order current, queued, last is itself part of what is
        // checked.
        String now = text(l.getChildAt(0)), queued = text(l.getChildAt(1)), last = text(l.getChildAt(2));
        assertTrue(now, now.contains("WB1004") && now.contains("北仓") && now.contains("徐汇门店")
                && now.contains("已派单") && now.contains("未发车"));
        assertTrue(queued, queued.contains("任务1") && queued.contains("WB1005") && queued.contains("宝山门店"));
        assertTrue(last, last.contains("WB1010") && last.contains("已发车") && last.contains("已到达") && last.contains("已签收"));
        notInUrls("PASSWORD");
    }
}
