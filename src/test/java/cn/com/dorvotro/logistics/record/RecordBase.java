package cn.com.dorvotro.logistics.record;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.robolectric.annotation.Config;

import cn.aigestudio.datepicker.views.DatePicker;
import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.DispatchRecordListActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.SearchDispatchRecordActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;

/** Steps the record tests share: the side menu's 派车记录, searching, finding views by their text. */
@Config(qualifiers = "w360dp-h2400dp")
abstract class RecordBase extends AppTest {

    /** Lets late xUtils answers (list pages, image downloads) land before the next test. */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            idleUntil(() -> true);
        }
    }

    static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    static String fmt(String pattern, Calendar c) {
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    /** The visible TextView showing exactly s, or null. */
    static TextView find(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    /** The ancestor of the view showing s that has id (a row's llItem). */
    static View row(View root, String s, int id) {
        View v = find(root, s);
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    static DispatchRecordListActivity records() {
        HomePageActivity home = login("13800000001", "123456");
        click(home.findViewById(R.id.llDispatchRecord));
        DispatchRecordListActivity list = next(home, DispatchRecordListActivity.class);
        idleUntil(() -> text(list).contains("WB1004"));
        return list;
    }

    /** Types key and presses search; the calendar pops up, and the day c is picked in it. */
    static void search(SearchDispatchRecordActivity s, String key, Calendar c) {
        search(s, key);
        DatePicker picker = (DatePicker) ((ViewGroup) shadowOf(s.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        if (c.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            ((ViewGroup) picker.getChildAt(0)).getChildAt(0).performClick();
        }
        picker.pickDate(c.get(Calendar.DAY_OF_MONTH));
    }
}
