/*
 * Checks the dispatch station console's title, its three tabs and the station range. The standby
 * and inbound car lists grow when a wider range is picked from mStationWindow. Tab 1 goes from two
 * cars at range 3km to three at 5km, and tab 2 goes from two cars to three. The console ends with
 * a range of 10.
 */
package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;

public class ConsoleTest extends StationBase {
    @Test
    public void tabsTitleAndRangeReloadStandbyAndInbound() {
        DispatchStationActivity c = console();
        String t = text(c);
        assertTrue(t.contains("(北站点)") && t.contains("车辆排班") && t.contains("待命车辆") && t.contains("进站车辆"));
        assertTrue(t.contains("站点范围<3km"));
        tab(c, 1);
        idleUntil(() -> text(c).contains("共2辆车"));
        assertTrue(text(c).contains("沪A10001") && !text(c).contains("沪A10002"));
        click(c, R.id.llStation);
        // Range item 1 widens the range to 5km, which adds 沪A10002 to the standby list.
        pick(c, "mStationWindow", 1);
        idleUntil(() -> text(c).contains("共3辆车"));
        assertTrue(text(c), text(c).contains("站点范围<5km") && text(c).contains("沪A10002"));
        tab(c, 2);
        idleUntil(() -> text(c).contains("共2辆车"));
        assertTrue(text(c).contains("沪A10005") && text(c).contains("沪A10006"));
        assertFalse(text(c).contains("沪A10004"));
        click(c, R.id.llStation);
        // Item 2 sets the range, read back through getmKilm() as 10, and brings in 沪A10004.
        pick(c, "mStationWindow", 2);
        idleUntil(() -> text(c).contains("共3辆车") && text(c).contains("沪A10004"));
        assertEquals(10, c.getmKilm());
    }
}
