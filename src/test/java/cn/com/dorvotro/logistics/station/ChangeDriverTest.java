/*
 * Changes the driver of car 沪A10001 from the station car list. The bind screen refuses an empty
 * search with a toast and finds drivers by phone number or by part of a name. Confirming a choice
 * rebinds the car on the backend, and the car list must then show the new driver's name and phone
 * in that car's row.
 */
package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;

import backend.BackendServer;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.BindDriverActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.StationCarsActivity;

public class ChangeDriverTest extends StationBase {
    @Test
    public void searchChooseConfirmBindsAndListsShowNewDriver() {
        HomePageActivity home = home();
        click(home, R.id.rlStationCar);
        StationCarsActivity s = next(home, StationCarsActivity.class);
        // The station lists seven cars.
        idleUntil(() -> rows(s).size() == 7);
        tap(s, "沪A10001", R.id.llChangeDriver);
        BindDriverActivity b = next(s, BindDriverActivity.class);
        assertTrue(text(b).contains("沪A10001") && text(b).contains("李建国"));
        // An empty key is refused with a toast, not a dialog.
        search(b, "");
        assertEquals("请输入司机姓名或手机号码", toast());
        GridView g = b.findViewById(R.id.gvGrid);
        search(b, "13700000010");
        idleUntil(() -> g.getChildCount() == 1 && text(g).contains("冯春生"));
        // A partial name finds one driver, shown as having no car.
        search(b, "郑小");
        idleUntil(() -> g.getChildCount() == 1 && text(g).contains("郑小龙") && text(g).contains("无车辆"));
        g.performItemClick(g.getChildAt(0), 0, 0);
        idleUntil(() -> text(dialog()).contains("您确定选择郑小龙司机吗？"));
        confirm();
        idleUntil(() -> "变更司机成功！".equals(toast()));
        // The backend row for car C1 now holds driver D9.
        assertEquals("D9", BackendServer.row("cars", "CARID", "C1").optString("DRIVERID"));
        back(s, b);
        // On return the car list loads again, still with seven rows.
        idleUntil(() -> rows(s).size() == 7 && text(row(s, "沪A10001")).contains("郑小龙"));
        assertTrue(text(row(s, "沪A10001")).contains("13700000009"));
    }
}
