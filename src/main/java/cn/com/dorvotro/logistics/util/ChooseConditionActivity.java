/*
 * Shows a single-choice list whose source depends on the CHOOSETYPE extra. getData picks the
 * title, endpoint and filter parameters, adds the stored phone and password, and posts the
 * request. Each object in the response's data array becomes a map of its fields as strings, shown
 * through ChooseConditionAdapter. A message with what 0 and a row object sent to the handler from
 * getHandler returns that object as "chosenItem" with RESULT_OK and closes the screen. The back
 * button closes it without a result.
 */
package cn.com.dorvotro.logistics.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.ChooseConditionAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.entity.ConditionType;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通用单选列表：车型 / 客户 / 线路 / 项目 / 始发地 / 目的地，选中后以 "chosenItem" 返回
 */
public class ChooseConditionActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.tvNoData)
    TextView tvNoData;

    /**
     * Value of the CHOOSETYPE extra, expected to be one of the ConditionType constants; it is 0
     * when the extra is absent.
     */
    private int mChooseType;
    /**
     * The adapter holds this same list, so rows appended here appear after notifyDataSetChanged
     * without handing over a new list.
     */
    private List<Map<String, String>> mList = new ArrayList<>();
    private ChooseConditionAdapter mAdapter;
    private MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_condition);
        // Injection must run before anything touches tvTitle, recycler or tvNoData, otherwise
        // those fields are still null.
        x.view().inject(this);
        mChooseType = getIntent().getIntExtra("CHOOSETYPE", 0);
        mDialog = util.getLoadingDialog(this);
        // The adapter and layout manager are set up before getData so the response can be shown as
        // soon as it arrives.
        mAdapter = new ChooseConditionAdapter(this, mList, mChooseType);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(mAdapter);
        getData();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.btnLeft})
    private void click(View v) {
        finish();
    }

    /**
     * msg.obj must be Serializable, such as one of the HashMap rows in mList, or the cast throws
     * ClassCastException; other what values and null objects are ignored and the screen stays
     * open.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && msg.obj != null) {
                Intent intent = new Intent();
                intent.putExtra("chosenItem", (Serializable) msg.obj);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * Returns the same handler every time; posting the chosen row to it is how a selection ends
     * this screen.
     */
    public Handler getHandler() {
        return mHandler;
    }

    private void getData() {
        Intent intent = getIntent();
        RequestParams params;
        // Each case sets the title, the endpoint and the filters it needs from the launching
        // intent: lineId for car types, siteId for customers, customerId and projectId for lines,
        // customerId and siteId for projects. Start and end addresses send only the credentials.
        // An unknown type returns before any request, so the list stays empty.
        switch (mChooseType) {
            case ConditionType.TYPE_CAR_TYPE:
                tvTitle.setText("选择车型");
                params = new RequestParams(getString(R.string.server_url) + "api/wlpt/cdsline/getLineCarTypeList?");
                params.addBodyParameter("LINE_ID", intent.getStringExtra("lineId"));
                break;
            case ConditionType.TYPE_CUSTOMER:
                tvTitle.setText("选择客户");
                params = new RequestParams(getString(R.string.server_url) + "api/wlpt/customer/findList?");
                params.addBodyParameter("NAME", "");
                params.addBodyParameter("SITEID", intent.getStringExtra("siteId"));
                break;
            case ConditionType.TYPE_TRALINE:
                tvTitle.setText("选择线路");
                params = new RequestParams(getString(R.string.server_url) + "api/wlpt/cdsline/findLineCustomerList?");
                params.addBodyParameter("CUSTOMER_ID", intent.getStringExtra("customerId"));
                params.addBodyParameter("CUSTOMER_PROJECT_ID", intent.getStringExtra("projectId"));
                break;
            case ConditionType.TYPE_PROJECT:
                tvTitle.setText("选择项目");
                params = new RequestParams(getString(R.string.server_url) + "api/wlpt/customerProject/findList?");
                params.addBodyParameter("CUSTOMER_ID", intent.getStringExtra("customerId"));
                params.addBodyParameter("PROJECT_NAME", "");
                params.addBodyParameter("SITEID", intent.getStringExtra("siteId"));
                break;
            case ConditionType.TYPE_STRATADDRESS:
                tvTitle.setText("选择起点");
                params = new RequestParams(getString(R.string.server_url) + "api/wlpt/commoncontactaddress/getFromAddress?");
                break;
            case ConditionType.TYPE_ENDADDRESS:
                tvTitle.setText("选择终点");
                params = new RequestParams(getString(R.string.server_url) + "api/wlpt/commoncontactaddress/getToAddressList?");
                break;
            default:
                return;
        }
        // Credentials are read from mSPuserInfo; a missing key sends null.
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        NetworkCallBack callBack = new NetworkCallBack(this);
        util.setNetworkFeedback(this, callBack, mDialog, "加载中...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                mDialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(result);
                    // getString throws JSONException when state or message is missing, which ends
                    // in the parse-failure alert below.
                    String state = jo.getString("state");
                    String message = jo.getString("message");
                    // Only state "1" counts as success; any other value shows the server's message
                    // in an alert and leaves the list unchanged.
                    if ("1".equals(state)) {
                        JSONArray array = jo.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            HashMap<String, String> row = new HashMap<>();
                            // Every key of the item is copied, so a row holds whatever fields the
                            // endpoint returns. judgeNull turns null into "" and nested values
                            // into JSON text; for example {"ID":7,"NAME":null} becomes {ID="7",
                            // NAME=""}.
                            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                row.put(key, CommonTools.judgeNull(item, key, ""));
                            }
                            mList.add(row);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The empty-list notice shows only when mList is still empty after a
                        // successful response.
                        tvNoData.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        util.getAlertDialog(ChooseConditionActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.getAlertDialog(ChooseConditionActivity.this, getString(R.string.parsing_failed)).show();
                }
            }
        });
    }
}
