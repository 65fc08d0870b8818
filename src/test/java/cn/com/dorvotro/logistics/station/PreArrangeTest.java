/*
 * Pre-arranges a car on a line from the dispatch console. It first commits with no car chosen and
 * expects a dialog asking for one. It then picks a car on tab 1 and commits. Finally it checks the
 * backend's pre row, the counts on the line card and the car's pre-arranged colour.
 */
package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.AddPreCarActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import backend.BackendServer;

public class PreArrangeTest extends StationBase {
    @Test
    public void inboundCarPreArrangedOnLineAndNoCarRefused() {
        DispatchStationActivity c = console();
        tap(c, "北仓—徐汇线", R.id.llAddPreCar);
        AddPreCarActivity a = next(c, AddPreCarActivity.class);
        idleUntil(() -> text(a).contains("沪A10001") && text(a).contains("沪A10003"));
        assertTrue(text(a).contains("北仓—徐汇线"));
        click(a, R.id.btnCommit);
        idleUntil(() -> dialog() != null && text(dialog()).contains("请选择车辆"));
        dialog().dismiss();
        tab(a, 1);
        idleUntil(() -> text(a).contains("沪A10005"));
        tap(a, "沪A10005", R.id.llCar);
        click(a, R.id.btnCommit);
        // AddPreCarActivity was started for a result; back passes that result to the console, and
        // only then does the card refresh.
        back(c, a);
        assertEquals("操作成功", toast());
        // BackendServer.row returns a copy of the first pre row for car C5, and its LINE_ID must
        // be the chosen line.
        assertEquals("L1", BackendServer.row("pre", "CARID", "C5").optString("LINE_ID"));
        idleUntil(() -> text(row(c, "北仓—徐汇线")).contains("(已安排1辆车，预安排1辆车)"));
        assertEquals(Integer.valueOf(c.getColor(R.color.car_schu_precar)), plates(row(c, "北仓—徐汇线")).get("沪A10005"));
    }
}
