/*
 * Tests the dispatch record list's month view. The list opens on the current month with a car
 * count for each day, and a year-month picker switches to another month. pickMonth opens that
 * picker through llSeclectYearMonth, sets it and submits it. Clicking a day row then narrows the
 * list to that day's waybills.
 */
package cn.com.dorvotro.logistics.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import cn.addapp.pickers.picker.DatePicker;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.DispatchRecordListActivity;

public class RecordListTest extends RecordBase {

    static void pickMonth(DispatchRecordListActivity list, Calendar c) {
        click(list.findViewById(R.id.llSeclectYearMonth));
        DatePicker picker = picker(DatePicker.class);
        // Calendar months are zero-based while the picker takes 1 to 12, hence the +1; for March,
        // MONTH is 2 and 3 is passed.
        picker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        picker.submit();
    }

    @Test
    public void monthDaysTheLastChosenAndAnotherMonthAndDay() throws Exception {
        DispatchRecordListActivity list = records();
        String t = text(list);
        // Today's day row shows its date with a car count of 5 on the next line.
        assertTrue(t, t.contains(fmt("yyyy年M月", day(0))) && t.contains(fmt("MM-dd", day(0)) + "\n5车"));
        assertTrue(t, t.contains("WB1006") && t.contains("WB1014") && !t.contains("WB1009") && !t.contains("WB1001"));

        Calendar next = day(0);
        next.add(Calendar.MONTH, 1);
        pickMonth(list, next);
        idleUntil(() -> text(list).contains(fmt("yyyy年MM月", next)) && !text(list).contains("WB1004"));
        // The next month has no records, so no line ends with 车, which means no day row with a car
        // count is shown.
        assertFalse(text(list).contains("车\n"));

        // Three days back may fall in the previous month, so the month is picked before the day
        // row is looked up.
        Calendar back = day(-3);
        pickMonth(list, back);
        idleUntil(() -> text(list).contains(fmt("MM-dd", back) + "\n2车"));
        click(row(list.getWindow().getDecorView(), fmt("MM-dd", back), R.id.llItem));
        idleUntil(() -> text(list).contains("WB1013"));
        t = text(list);
        assertTrue(t, t.contains("WB1011") && t.contains("TY3013,TY3014") && t.contains("审核不通过"));
        assertFalse(t, t.contains("WB1006") || t.contains("WB1009"));
    }
}
