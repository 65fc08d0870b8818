/*
 * Records delivery proof for a waybill. It offers a grid of seal number rows (three at first, more
 * through btnAddSeal, filled by typing or by scanning) and a grid of up to nine photos from the
 * camera or the gallery. The two adapters report taps through getHandler by message code, and
 * onActivityResult feeds scan, camera and gallery results back into the lists. Submitting checks
 * the seal rows, uploads the photos one by one through uploadNext while collecting the returned
 * file names in order, then posts the seals, the names and the waybill, order and cost ids through
 * the static submit. ReUploadActivity reuses submit, removeRow and collect.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.StartTaskAdapter;
import cn.com.dorvotro.logistics.adapter.UploadBillPicUploadAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.thirdFrame.scan.ScanActivity;
import cn.com.dorvotro.logistics.util.ImageUtils;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.ImageDetailActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上传回单：封车号 + 回单照片
 */
public class UploadBillActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvWaybillNumber)
    TextView tvWaybillNumber;
    @ViewInject(R.id.gvSeal)
    GridView gvSeal;
    @ViewInject(R.id.gvPic)
    GridView gvPic;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int REQUEST_CAMERA = 1;//拍照
    public static final int REQUEST_ALBUM = 2;//相册
    public static final int REQUEST_SCAN = 2001;//扫码
    /**
     * Photo limit. It is passed to the photo adapter and checked again in addPicture.
     */
    private static final int MAX_IMAGE = 9;

    /**
     * Read from the intent extras in onCreate and sent unchanged in the final request.
     */
    private String mWaybillNum, mOrderNum, mCostId;
    /**
     * One entry per seal row. The list sets the row count, while the adapter's map holds the typed
     * text that collect reads.
     */
    private ArrayList<String> mSealList = new ArrayList<>();
    /**
     * Local file paths of the chosen photos, in the order they will be uploaded.
     */
    private List<String> mPicList = new ArrayList<>();
    private StartTaskAdapter mSealAdapter;
    private UploadBillPicUploadAdapter mPicAdapter;
    private int mScanRow;
    private MaterialDialog mDialog;
    /**
     * Server file names returned by uploads so far. Its size is also the index of the next photo
     * to upload.
     */
    private List<String> mImageNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_bill);
        x.view().inject(this);
        tvTitle.setText("上传回单");
        mWaybillNum = getIntent().getStringExtra("UPLOADBILLACTIVITY_WAYBILLID");
        mOrderNum = getIntent().getStringExtra("UPLOADBILLACTIVITY_ORDERNUM");
        mCostId = getIntent().getStringExtra("UPLOADBILLACTIVITY_COSTID");
        tvWaybillNumber.setText(mWaybillNum);
        mDialog = util.getLoadingDialog(this);
        for (int i = 0; i < 3; i++) {
            mSealList.add("");
        }
        mSealAdapter = new StartTaskAdapter(this, mSealList);
        gvSeal.setAdapter(mSealAdapter);
        mPicAdapter = new UploadBillPicUploadAdapter(this, mPicList, MAX_IMAGE);
        gvPic.setAdapter(mPicAdapter);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.btnLeft, R.id.btnAddSeal, R.id.btnSubmit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnAddSeal:
                mSealList.add("");
                mSealAdapter.notifyDataSetChanged();
                break;
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message codes: -1 deletes a seal row, 2001 scans into a row, 1 adds a photo, 3
                // opens a photo and -2 deletes one. Each carries its position in arg1 where a
                // position is needed.
                case -1://删除封车号
                    removeRow(mSealList, mSealAdapter.getEditTextData(), msg.arg1);
                    mSealAdapter.notifyDataSetChanged();
                    break;
                case 2001://扫码
                    mScanRow = msg.arg1;
                    startActivityForResult(new Intent(UploadBillActivity.this, ScanActivity.class), REQUEST_SCAN);
                    break;
                case 1://添加图片
                    choosePicture();
                    break;
                case 3://查看大图
                    // Opens the viewer on the photo's local path, with image type 1005.
                    startActivity(new Intent(UploadBillActivity.this, ImageDetailActivity.class)
                            .putExtra("imagename", mPicList.get(msg.arg1))
                            .putExtra("imageType", 1005));
                    break;
                case -2://删除图片
                    mPicList.remove(msg.arg1);
                    mPicAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 删除一行，后面行的输入前移
     */
    static void removeRow(ArrayList<String> list, HashMap<Integer, String> input, int row) {
        list.remove(row);
        // Keys below the removed row stay as they are, the removed row's key is dropped and keys
        // above it shift down by one. For example, keys {0,2,3} with row 2 removed become {0,2},
        // where the new key 2 holds the old row 3 text.
        HashMap<Integer, String> moved = new HashMap<>();
        for (Map.Entry<Integer, String> entry : input.entrySet()) {
            if (entry.getKey() < row) {
                moved.put(entry.getKey(), entry.getValue());
            } else if (entry.getKey() > row) {
                moved.put(entry.getKey() - 1, entry.getValue());
            }
        }
        // The same map object is refilled rather than replaced, so the change lands in the map the
        // caller passed in.
        input.clear();
        input.putAll(moved);
    }

    /**
     * 按行顺序取出非空输入
     */
    static List<String> collect(int count, HashMap<Integer, String> input) {
        List<String> values = new ArrayList<>();
        // Walks keys 0 to count-1 only, so results follow row order and any key at or above count
        // is ignored. For example, count 3 with {0:"X", 1:"  ", 2:" Y "} gives ["X","Y"].
        for (int i = 0; i < count; i++) {
            String value = input.get(i);
            if (value != null && !value.trim().equals("")) {
                values.add(value.trim());
            }
        }
        return values;
    }

    private void choosePicture() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera and item 1 is the gallery.
                        if (which == 0) {
                            // With no output URI given, the camera app returns a small bitmap in
                            // the "data" extra, which the REQUEST_CAMERA branch reads.
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_ALBUM);
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are dropped for all three request codes before the switch.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SCAN:
                HmsScan scan = data.getParcelableExtra("scanResult");
                // The bounds check drops a scan whose row index is past the end of the list; the
                // list and the map are both set because collect reads only the map.
                if (scan != null && mScanRow < mSealList.size()) {
                    mSealList.set(mScanRow, scan.showResult);
                    mSealAdapter.getEditTextData().put(mScanRow, scan.showResult);
                    mSealAdapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_CAMERA:
                // The camera bitmap is written to a JPEG file, so the photo list holds file paths
                // just as it does for gallery picks.
                Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap != null) {
                    addPicture(saveBitmap(bitmap));
                }
                break;
            case REQUEST_ALBUM:
                if (data.getData() != null) {
                    // ImageUtils is set up through static fields before uriToPathFormPhone, and
                    // picPath is read after the call. Resetting picPath to null first means that
                    // if the call leaves it unset, addPicture gets null and adds nothing.
                    ImageUtils.isHeadImage = false;
                    ImageUtils.uploadImageName = "IMG_Bill_" + System.currentTimeMillis();
                    ImageUtils.picPath = null;
                    ImageUtils.uriToPathFormPhone(this, data.getData());
                    addPicture(ImageUtils.picPath);
                }
                break;
        }
    }

    private void addPicture(String path) {
        // Null or empty paths, such as from a failed save, are ignored, and nothing more is added
        // once nine photos are held.
        if (!TextUtils.isEmpty(path) && mPicList.size() < MAX_IMAGE) {
            mPicList.add(path);
            mPicAdapter.notifyDataSetChanged();
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        // The file goes in a "bill" folder under the app's external pictures directory, is named
        // IMG_Bill_ plus the current milliseconds and ".jpg", and is written at JPEG quality 90.
        // The method returns null if the write throws.
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "bill");
        dir.mkdirs();
        File file = new File(dir, "IMG_Bill_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void submit() {
        HashMap<Integer, String> input = mSealAdapter.getEditTextData();
        // The checks run in order: first at least one non-blank seal, then the adapter's
        // isSelicodeCompliance. When that check fails, the alert asks for rows filled in order
        // with no blank rows between them.
        if (collect(mSealList.size(), input).size() == 0) {
            util.getAlertDialog(this, "请输入封车号").show();
        } else if (!mSealAdapter.isSelicodeCompliance()) {
            util.getAlertDialog(this, "封车号请按顺序填写，中间不能有空行").show();
        } else {
            // Names from an earlier attempt are cleared so uploadNext starts again at the first
            // photo.
            mImageNames.clear();
            mDialog.setCancelable(true);
            mDialog.setContent("正在上传图片...");
            mDialog.show();
            uploadNext();
        }
    }

    /**
     * 逐张上传图片，全部完成后提交
     */
    private void uploadNext() {
        // Each successful upload appends a name and calls this method again. With three photos it
        // uploads index 0, then 1, then 2, and sends the form once the names reach 3. With no
        // photos it sends the form at once.
        if (mImageNames.size() == mPicList.size()) {
            sendRequest();
            return;
        }
        RequestParams params = new RequestParams(getString(R.string.server_url) + "api/common/upload?");
        new NetworkCallBack(this).uploadImage(params, mPicList.get(mImageNames.size()), "bill",
                new NetworkCallBack.UploadImageListener() {
                    @Override
                    public void uploadImageSuccess(String data) {
                        // data 为 "文件名,"
                        mImageNames.add(data.substring(0, data.length() - 1));
                        uploadNext();
                    }
                });
    }

    private void sendRequest() {
        RequestParams params = new RequestParams(getString(R.string.server_url) + "api/wlpt/waybill/uploadReviewed?");
        params.addBodyParameter("WAYBILL_NUMBER", mWaybillNum);
        params.addBodyParameter("ORDER_NO", mOrderNum);
        params.addBodyParameter("COST_ID", mCostId);
        // The seals use the same collect order as the check in submit. Photo names join in upload
        // order, which matches the order of mPicList.
        params.addBodyParameter("SEALING_CODES", TextUtils.join(",", collect(mSealList.size(), mSealAdapter.getEditTextData())));
        params.addBodyParameter("DOCUMENT_IMG", TextUtils.join(",", mImageNames));
        submit(this, params, mDialog);
    }

    /**
     * 带登录信息提交；成功则提示并以RESULT_OK关闭，失败弹出服务器信息
     */
    static void submit(final BaseActivity activity, RequestParams params, final MaterialDialog dialog) {
        // Every request gets the login values stored under "phone" and "password" in the user-info
        // preferences, defaulting to null when a value is absent.
        params.addBodyParameter("USERNAME", activity.mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", activity.mSPuserInfo.getString("password", null));
        NetworkCallBack callBack = new NetworkCallBack(activity);
        util.setNetworkFeedback(activity, callBack, dialog, "正在提交...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                // The dialog is closed before parsing, so it closes on every reply that reaches
                // this callback.
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both "state" and "message" must be present. Otherwise getString throws and
                    // the parsing_failed alert shows, even for a successful state.
                    String state = jsonObject.getString("state");
                    String message = jsonObject.getString("message");
                    // State "1" shows a toast, returns RESULT_OK to the caller and finishes the
                    // activity. Any other state shows the server's message.
                    if ("1".equals(state)) {
                        util.showToast(activity, "提交成功");
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    } else {
                        util.getAlertDialog(activity, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.getAlertDialog(activity, activity.getString(R.string.parsing_failed)).show();
                }
            }
        });
    }
}
