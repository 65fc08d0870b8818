package cn.com.dorvotro.logistics.station;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Config;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import cn.com.dorvotro.logistics.view.SpinnerPopWindow;

/** Shared steps of the dispatch console tests: home of 张明 (station 北站点 chosen); a tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h4000dp")
abstract class StationBase extends AppTest {

    static HomePageActivity home() {
        HomePageActivity home = login("13800000001", "123456");
        idleUntil(() -> text(home).contains("北站点"));
        return home;
    }

    static DispatchStationActivity console() {
        HomePageActivity home = home();
        click(home, R.id.llDispatch);
        DispatchStationActivity c = next(home, DispatchStationActivity.class);
        idleUntil(() -> text(c).contains("共3条线路"));
        return c;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps row n of a drop-down list held in field name of o. */
    static void pick(Object o, String name, int n) {
        ListView l = ((SpinnerPopWindow) field(o, name)).getListView();
        l.performItemClick(null, n, n);
        idleUntil(() -> true);
    }

    /** The rows the activity's list (recycler) shows. */
    static List<View> rows(Activity a) {
        ViewGroup r = ((UltimateRecyclerView) a.findViewById(R.id.recycler)).mRecyclerView;
        List<View> l = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) l.add(r.getChildAt(i));
        return l;
    }

    /** The first shown row that contains the text. */
    static View row(Activity a, String s) {
        for (View v : rows(a)) if (text(v).contains(s)) return v;
        throw new AssertionError("no row " + s + " in " + text(a));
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

    /** Types into the search box and presses the keyboard's search key. */
    static void search(Activity a, String key) {
        EditText et = a.findViewById(R.id.etSerach);
        et.setText(key);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> true);
    }

    /** Presses the positive button of the latest (material) dialog. */
    static void confirm() {
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> true);
    }

    /** Clicks a view bound by xUtils @Event (it ignores clicks within 300 ms of the last). */
    static void click(Activity a, int id) {
        pause();
        a.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    static View tab(Activity c, int i) {
        return ((ViewGroup) c.findViewById(R.id.ntsTab)).getChildAt(i);
    }
}
