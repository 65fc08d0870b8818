/*
 * Exercises the dispatch record search screen. An empty search key is refused, and a
 * pull-to-refresh made without a search stops the spinner. A plate search on a chosen day finds
 * one waybill. Toggling llSearchType then matches the key against booking numbers instead.
 */
package cn.com.dorvotro.logistics.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.DispatchRecordListActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.SearchDispatchRecordActivity;

public class RecordSearchTest extends RecordBase {
    @Test
    public void byPlateAndDayOrByBookingNumberNothingTypedRefused() throws Exception {
        DispatchRecordListActivity list = records();
        click(list.findViewById(R.id.llRight));
        SearchDispatchRecordActivity s = next(list, SearchDispatchRecordActivity.class);

        ((EditText) s.findViewById(R.id.etSerach)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(text(dialog()).contains("托运单号不能为空"));
        UltimateRecyclerView recycler = s.findViewById(R.id.recycler);
        // The spinner is switched on by hand and onRefresh is called directly; with no search key
        // entered, it must end switched off again.
        recycler.mSwipeRefreshLayout.setRefreshing(true);
        s.onRefresh();
        assertFalse(recycler.mSwipeRefreshLayout.isRefreshing());

        // search() picks day(-2) in the popup calendar, first turning back a month when that day
        // lies in the previous month.
        search(s, "沪A10001", day(-2));
        idleUntil(() -> text(s).contains("共1单"));
        String t = text(s);
        assertTrue(t, t.contains("WB1009") && t.contains(fmt("MM月dd日", day(-2))) && t.contains("李建国"));

        // After the toggle, TY3014 finds WB1013 through its booking numbers, and WB1009 from the
        // plate search drops out.
        click(s.findViewById(R.id.llSearchType));
        search(s, "TY3014", day(0));
        idleUntil(() -> text(s).contains("WB1013"));
        t = text(s);
        assertTrue(t, t.contains("共1单") && t.contains("TY3013,TY3014"));
        assertFalse(t, t.contains("WB1009"));
    }
}
