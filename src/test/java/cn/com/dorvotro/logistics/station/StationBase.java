package cn.com.dorvotro.logistics.station;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Config;

import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import cn.com.dorvotro.logistics.view.SpinnerPopWindow;

/** Shared steps of the dispatch console tests: home of 张明 (station 北站点 chosen); a tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h4000dp")
abstract class StationBase extends AppTest {

    static DispatchStationActivity console() {
        HomePageActivity home = home();
        click(home, R.id.llDispatch);
        DispatchStationActivity c = next(home, DispatchStationActivity.class);
        idleUntil(() -> text(c).contains("共3条线路"));
        return c;
    }

    /** Taps row n of a drop-down list held in field name of o. */
    static void pick(Object o, String name, int n) {
        ListView l = ((SpinnerPopWindow) field(o, name)).getListView();
        l.performItemClick(null, n, n);
        idleUntil(() -> true);
    }

    /** Plate to background colour, in the (roster) card's grid order. */
    static Map<String, Integer> plates(View card) {
        Map<String, Integer> m = new LinkedHashMap<>();
        ViewGroup g = card.findViewById(R.id.gvGrid);
        for (int i = 0; i < g.getChildCount(); i++) {
            TextView t = g.getChildAt(i).findViewById(R.id.tvCarNum);
            m.put(t.getText().toString(), ((ColorDrawable) t.getBackground()).getColor());
        }
        return m;
    }

    /** Hands the result of done, which caller started for a result, back to caller. */
    static void back(Activity caller, Activity done) {
        idleUntil(done::isFinishing);
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idleUntil(() -> true);
    }
}
