/*
 * Opens the station's own cars from home and expects 7 rows. Calling load-more directly must add
 * no row and no duplicate plate. A car outside the station must not appear, the distance of one
 * row is checked, and a search by driver name must narrow the list to one row showing a phone
 * number.
 */
package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.StationCarsActivity;

public class StationCarsTest extends StationBase {
    @Test
    public void ownCarsOncePagedAndSearchable() {
        HomePageActivity home = home();
        click(home, R.id.rlStationCar);
        StationCarsActivity s = next(home, StationCarsActivity.class);
        idleUntil(() -> rows(s).size() == 7);
        // The recycler's onLoadMoreListener field is read and called directly, in place of
        // scrolling to the end.
        UltimateRecyclerView.OnLoadMoreListener more = field(s.findViewById(R.id.recycler), "onLoadMoreListener");
        more.loadMore(7, 6);
        idleUntil(() -> true);
        String t = text(s);
        assertEquals(7, rows(s).size());
        for (String plate : new String[]{"沪A10001", "沪A10002", "沪A10003", "沪A10004", "沪A10005", "沪A10006", "沪A10008"})
            assertEquals(plate, 1, t.split(plate, -1).length - 1);
        assertTrue(t.contains("站点下属车辆") && !t.contains("沪B20001"));
        assertTrue(text(row(s, "沪A10002")), text(row(s, "沪A10002")).contains("4.0km"));
        search(s, "段宏伟");
        idleUntil(() -> rows(s).size() == 1 && text(s).contains("沪A10008") && text(s).contains("13700000011"));
    }
}
