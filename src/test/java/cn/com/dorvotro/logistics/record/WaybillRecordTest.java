/*
 * Opens two waybill records through the booking-number search and checks the detail screen: its
 * fields, the document image grid with its full-size view, text sharing, image sharing and the
 * exception section. open() searches on today's date and taps the result row. It can therefore be
 * called again on the same search screen for the second record.
 */
package cn.com.dorvotro.logistics.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.DispatchRecordListActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.SearchDispatchRecordActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.WaybillRecordActivity;
import cn.com.dorvotro.logistics.view.ImageDetailActivity;

public class WaybillRecordTest extends RecordBase {

    static WaybillRecordActivity open(SearchDispatchRecordActivity s, String booking, String waybill) throws Exception {
        search(s, booking, day(0));
        idleUntil(() -> text(s).contains(waybill));
        click(row(s.getWindow().getDecorView(), waybill, R.id.llItem));
        WaybillRecordActivity r = next(s, WaybillRecordActivity.class);
        idleUntil(() -> text(r).contains(waybill));
        return r;
    }

    @Test
    public void detailImagesAndSharing() throws Exception {
        DispatchRecordListActivity list = records();
        click(list.findViewById(R.id.llRight));
        SearchDispatchRecordActivity s = next(list, SearchDispatchRecordActivity.class);
        click(s.findViewById(R.id.llSearchType));
        WaybillRecordActivity r = open(s, "TY3009", "WB1009");
        String t = text(r);
        // This record shows seals, line, plate, driver, the load as boards plus pieces, the signed
        // status and the elapsed time, with no exception section.
        assertTrue(t, t.contains("FC9001,FC9002") && t.contains("北仓—徐汇线") && t.contains("沪A10001") && t.contains("李建国")
                && t.contains("6板 + 20件") && t.contains("已签收") && t.contains("2小时30分") && !t.contains("异常备注"));
        // The expected timestamp is built from the device date, two days back at 08:30, so the
        // check holds on any day.
        assertTrue(t, t.contains(fmt("yyyy-MM-dd", day(-2)) + " 08:30"));

        ViewGroup grid = r.findViewById(R.id.gvGridOptial);
        assertEquals(2, grid.getChildCount());
        // Tapping the second image opens ImageDetailActivity with that image's name, and tapping
        // the large image closes it again.
        click(grid.getChildAt(1));
        ImageDetailActivity big = next(r, ImageDetailActivity.class);
        assertEquals("doc2.png", big.getIntent().getStringExtra("imagename"));
        click(big.findViewById(R.id.ivDetail));
        assertTrue(big.isFinishing());

        click(r.findViewById(R.id.btnShareText));
        // Text sharing starts a chooser; the wrapped EXTRA_INTENT carries the shared text,
        // including the booking-number line.
        Intent send = shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("【托运单号】TY3009"));
        // The image-share button becomes visible only after some work finishes, so it is polled
        // for before the click.
        idleUntil(() -> r.findViewById(R.id.btnShareImg).getVisibility() == View.VISIBLE);
        click(r.findViewById(R.id.btnShareImg));
        send = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // All shared images go out in one ACTION_SEND_MULTIPLE intent with six stream URIs.
        assertEquals(6, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The same search screen is reused; WB1010 shows the exception section, the
        // resubmitted-documents note and the write-off mark.
        WaybillRecordActivity r2 = open(s, "TY3010", "WB1010");
        t = text(r2);
        assertTrue(t, t.contains("异常备注") && t.contains("已补交单据"));
        assertEquals(View.VISIBLE, r2.findViewById(R.id.ivWriteOff).getVisibility());
        notInUrls("PASSWORD");
    }
}
