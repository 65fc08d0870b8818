/*
 * Checks the roster card of each line on the console. The heading must show the counts of planned
 * and pre-arranged cars. Through plates, each plate's background colour must match its state. The
 * test ends by opening the colour legend dialog.
 */
package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;

public class RosterTest extends StationBase {
    @Test
    public void cardPerLineWithColouredAndPreArrangedCarsAndLegend() {
        DispatchStationActivity c = console();
        // Colours come from the app's resources, so the test pins which resource each car state
        // uses, not the colour values themselves.
        int recorder = c.getColor(R.color.car_schu_recorder), sendcar = c.getColor(R.color.car_schu_sendcar),
                arrived = c.getColor(R.color.car_schu_arriver), pre = c.getColor(R.color.car_schu_precar);
        assertTrue(text(row(c, "北仓—徐汇线")).contains("(已安排1辆车，预安排0辆车)"));
        // Map equality ignores order but needs the exact set of plates, so any extra or missing
        // car fails.
        assertEquals(Map.of("沪A10004", recorder), plates(row(c, "北仓—徐汇线")));
        assertTrue(text(row(c, "浦东—北站线")).contains("(已安排2辆车，预安排0辆车)"));
        assertEquals(Map.of("沪A10005", sendcar, "沪A10006", arrived), plates(row(c, "浦东—北站线")));
        assertTrue(text(row(c, "北仓—宝山线")).contains("(已安排1辆车，预安排1辆车)"));
        // A car can appear on more than one line; here the pre-arranged car takes the pre colour
        // next to a planned one.
        assertEquals(Map.of("沪A10004", recorder, "沪A10002", pre), plates(row(c, "北仓—宝山线")));
        click(c, R.id.llCarColor);
        idleUntil(() -> dialog() != null && dialog().isShowing());
        String legend = text(dialog());
        assertTrue(legend, legend.contains("车辆颜色说明") && legend.contains("预安排车辆") && legend.contains("知道了"));
    }
}
