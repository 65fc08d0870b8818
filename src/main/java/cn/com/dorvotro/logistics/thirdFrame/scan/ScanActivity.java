/*
 * Opens the system camera as soon as the screen is created and decodes barcodes from the returned
 * thumbnail with HMS ScanUtil. It then finishes with the first result or with a cancel.
 */
package cn.com.dorvotro.logistics.thirdFrame.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.util;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * 扫一扫：用系统相机拍照，再从照片中识别条码/二维码，结果以 "scanResult" 返回
 */
public class ScanActivity extends BaseActivity {
    public static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // Runs only on first creation, so a recreated activity waits for the pending camera result
        // instead of launching the camera a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // No EXTRA_OUTPUT was given, so the camera returns only a small thumbnail bitmap under
        // "data", and decoding works on that reduced image.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        HmsScan[] scans = bitmap == null ? null : ScanUtil.decodeWithBitmap(this, bitmap);
        // Only the first decoded code is returned, as the HmsScan object itself, even when the
        // image held several codes.
        if (scans != null && scans.length > 0 && scans[0] != null) {
            setResult(RESULT_OK, new Intent().putExtra("scanResult", scans[0]));
        } else {
            util.showToast(this, "未识别到二维码");
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
