/*
 * Simulates a second dispatcher taking a waybill while the picker is open. After the picker has
 * loaded, a direct form request to the local backend assigns WB1001 to car C2. The app's own
 * dispatch of the same waybill must then be refused with a dialog, leaving the picker open and the
 * backend row unchanged.
 */
package cn.com.dorvotro.logistics.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchWaybillActivity;

public class DispatchRefusedTest extends StationBase {
    @Test
    public void waybillTakenMeanwhileByAnotherDispatcherIsRefused() throws Exception {
        DispatchStationActivity c = console();
        tab(c, 1);
        idleUntil(() -> text(c).contains("沪A10001"));
        tap(c, "沪A10001", R.id.llDispatch);
        DispatchWaybillActivity d = next(c, DispatchWaybillActivity.class);
        idleUntil(() -> rows(d).size() == 3);
        // The request goes straight to the backend's send-car-order endpoint, outside the app,
        // with form-encoded fields.
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:18080/api/wlpt/cdsorder/sendCarOrder").openConnection();
        other.setDoOutput(true);
        // Writing a body after setDoOutput(true) makes the connection send a POST; getResponseCode
        // then completes the exchange.
        try (OutputStream o = other.getOutputStream()) {
            o.write("USERNAME=13800000002&PASSWORD=MTIzNDU2&WAYBILL_NUMBER=WB1001&CAR_ID=C2&DRIVER_ID=D2".getBytes(StandardCharsets.UTF_8));
        }
        // A 200 here confirms the other assignment was made before the app tries its own.
        assertEquals(200, other.getResponseCode());
        tap(d, "WB1001", R.id.llItem);
        click(d, R.id.btnDispatch);
        idleUntil(() -> dialog() != null && text(dialog()).contains("该运单已指派，不能重复派单"));
        assertFalse(d.isFinishing());
        // The waybill keeps car C2 from the other dispatcher.
        assertEquals("C2", BackendServer.row("waybills", "WAYBILL_NUMBER", "WB1001").optString("CARID"));
    }
}
