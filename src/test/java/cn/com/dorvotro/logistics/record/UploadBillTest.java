/*
 * Uploads seal codes and a photo for waybill WB1006 from its record screen, then reopens the
 * record to see them. The upload form rejects a gap between filled seal rows and lets rows be
 * added and deleted. It takes a camera photo through a faked activity result and, on submit,
 * writes the codes to the backend row. record() opens WB1006 from the record list and waits for
 * its plate to load, so it is used both before and after the upload.
 */
package cn.com.dorvotro.logistics.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.DispatchRecordListActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.UploadBillActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.WaybillRecordActivity;

public class UploadBillTest extends RecordBase {

    static WaybillRecordActivity record(DispatchRecordListActivity list) throws Exception {
        click(row(list.getWindow().getDecorView(), "WB1006", R.id.llItem));
        WaybillRecordActivity r = next(list, WaybillRecordActivity.class);
        idleUntil(() -> text(r).contains("沪A10005"));
        return r;
    }

    /**
     * Returns the seal-code EditText of row index row in the gvSeal grid.
     */
    static EditText seal(UploadBillActivity up, int row) {
        return ((ViewGroup) up.findViewById(R.id.gvSeal)).getChildAt(row).findViewById(R.id.etFengCarNum);
    }

    @Test
    public void sealsWithoutGapAndPhotoThenTheRecordShowsThem() throws Exception {
        DispatchRecordListActivity list = records();
        WaybillRecordActivity r = record(list);
        assertTrue(text(r).contains("FC6001,FC6002") && text(r).contains("暂无单据图片"));
        click(r.findViewById(R.id.llRight));
        UploadBillActivity up = next(r, UploadBillActivity.class);
        ViewGroup seals = up.findViewById(R.id.gvSeal);
        // The third of the default rows shows no delete control; only the fourth row, added below,
        // is deleted.
        assertEquals(View.GONE, seals.getChildAt(2).findViewById(R.id.llDelete).getVisibility());

        seal(up, 0).setText("FC1");
        seal(up, 2).setText("FC3");
        click(up.findViewById(R.id.btnSubmit));
        // Rows 0 and 2 filled with row 1 left empty counts as a gap, so the submit is refused.
        assertTrue(text(dialog()).contains("中间不能有空行"));

        click(up.findViewById(R.id.btnAddSeal));
        assertEquals(4, seals.getChildCount());
        seal(up, 3).setText("FC9");
        click(seals.getChildAt(3).findViewById(R.id.llDelete));
        // Deleting the added row brings the count back to 3; filling row 1 next closes the gap.
        assertEquals(3, seals.getChildCount());
        seal(up, 1).setText("FC2");

        click(((ViewGroup) up.findViewById(R.id.gvPic)).getChildAt(0).findViewById(R.id.ivImg));
        // Choosing the first item of the picture-source dialog starts the camera for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(up).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera's answer is faked with an 8x8 bitmap in the data extra, where a capture made
        // without an output file returns its image.
        shadowOf(up).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The picture grid reaches two cells once the photo has been added.
        idleUntil(() -> ((ViewGroup) up.findViewById(R.id.gvPic)).getChildCount() == 2);

        click(up.findViewById(R.id.btnSubmit));
        idleUntil(up::isFinishing);
        assertEquals("提交成功", toast());
        // The seals are stored comma-joined in row order as FC1,FC2,FC3; FC9 from the deleted row
        // is not kept.
        assertEquals("FC1,FC2,FC3", BackendServer.row("waybills", "WAYBILL_NUMBER", "WB1006").getString("SEALING_CODES"));

        WaybillRecordActivity again = record(list);
        assertTrue(text(again).contains("FC1,FC2,FC3"));
        // The reopened record shows one document image, where it showed none before the upload.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.gvGridOptial)).getChildCount());
    }
}
