/*
 * Lets the user re-enter consignment numbers for the waybill named in the WAYBILLNUMBER extra. The
 * grid of editable rows starts with three empty rows and grows with btnAddNum. The row adapter
 * reports deletions (what -1) and scan requests (what 2001) through getHandler. A scan opens
 * ScanActivity, and its result is written into the row remembered in mScanRow. Submitting gathers
 * the non-blank trimmed rows in row order, joins them with commas and posts them with the waybill
 * number through UploadBillActivity.submit, which adds the login fields and closes the screen on
 * success.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.ReUploadBookNumAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.thirdFrame.scan.ScanActivity;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 审核不通过的运单重新上传托运单号
 */
public class ReUploadActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvWaybillNumber)
    TextView tvWaybillNumber;
    @ViewInject(R.id.gvBookNum)
    GridView gvBookNum;

    /**
     * Used both as the result request code and, as the literal 2001, as the handler's scan message
     * code.
     */
    public static final int REQUEST_SCAN = 2001;//扫码

    private String mWaybillNum;
    /**
     * One entry per row. The list size sets the row count, while the typed text lives in the
     * adapter's position-to-text map, which collect and removeRow read.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private ReUploadBookNumAdapter mAdapter;
    /**
     * Row that asked for the last scan; it is read when the scan result comes back.
     */
    private int mScanRow;
    private MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_upload);
        x.view().inject(this);
        tvTitle.setText("重新上传");
        mWaybillNum = getIntent().getStringExtra("WAYBILLNUMBER");
        tvWaybillNumber.setText(mWaybillNum);
        mDialog = util.getLoadingDialog(this);
        // Three blank rows are shown before the user adds any.
        for (int i = 0; i < 3; i++) {
            mList.add("");
        }
        mAdapter = new ReUploadBookNumAdapter(this, mList);
        gvBookNum.setAdapter(mAdapter);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.btnLeft, R.id.btnAddNum, R.id.btnSubmit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnAddNum:
                mList.add("");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.btnSubmit:
                // For example, three rows with the map {0:" A1 ", 2:"B2"} give ["A1","B2"], which
                // is sent as "A1,B2". If every row is blank, an alert is shown instead.
                List<String> numbers = UploadBillActivity.collect(mList.size(), mAdapter.getEditTextData());
                if (numbers.size() == 0) {
                    util.getAlertDialog(this, "请输入托运单号").show();
                } else {
                    sendRequest(TextUtils.join(",", numbers));
                }
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1://删除
                    // Drops the row and moves the map keys above it down by one, so the remaining
                    // text stays with its row.
                    UploadBillActivity.removeRow(mList, mAdapter.getEditTextData(), msg.arg1);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2001://扫码
                    mScanRow = msg.arg1;
                    startActivityForResult(new Intent(ReUploadActivity.this, ScanActivity.class), REQUEST_SCAN);
                    break;
            }
        }
    };

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            HmsScan scan = data.getParcelableExtra("scanResult");
            // The bounds check drops a result whose row index no longer exists in the list.
            if (scan != null && mScanRow < mList.size()) {
                // Both the list and the adapter's map are set, since collect reads only the map.
                mList.set(mScanRow, scan.showResult);
                mAdapter.getEditTextData().put(mScanRow, scan.showResult);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void sendRequest(String numbers) {
        RequestParams params = new RequestParams(getString(R.string.server_url) + "api/wlpt/cdsorder/uploadReceiptImg?");
        params.addBodyParameter("WAYBILL_NUMBER", mWaybillNum);
        params.addBodyParameter("BOOKINGNOTE_NUMBERS", numbers);
        UploadBillActivity.submit(this, params, mDialog);
    }
}
