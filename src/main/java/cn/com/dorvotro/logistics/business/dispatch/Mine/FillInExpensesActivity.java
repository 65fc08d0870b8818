/*
 * Dispatcher screen for entering mileage, parking and road/bridge fees when closing a waybill.
 * init reads the waybill number from the intent and requests the order details, whose response
 * supplies the cost id. Pressing submit checks the three fields in order and posts them with the
 * stored credentials, the waybill number and the cost id to the close-order endpoint, then closes
 * the screen on success. mCostId is set only when the detail response arrives, so a submit before
 * then sends whatever it holds at that moment.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.CustomToast;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 调度员填写费用
 */

public class FillInExpensesActivity extends BaseActivity {
    @ViewInject(R.id.etLimt)
    EditText etLimt;
    @ViewInject(R.id.etParking)
    EditText etParking;
    @ViewInject(R.id.etBrige)
    EditText etBrige;

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Intent extra key under which the caller passes the waybill number; getData reads it.
     */
    public static final String WAYBILLNUMBER = "WAYBILLNUMBER";//运单号
    public static final String WAYBILLDATA = "WAYBILLDATA";//数据
    private Context mContext;//上下文对象
    private String mWaybillNum;//运单号
    /**
     * Taken from data.waybillCost.COST_ID in the detail response, defaulting to ""; it stays null
     * until that response is parsed.
     */
    private String mCostId;
    private MaterialDialog mDialog;//进度条
    private SharedPreferences sp;//用户信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_in_expenses);
        x.view().inject(this);//绑定视图
        init();//初始化数据
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * xUtils binds clicks on the back and submit buttons to this method.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.btnLeft, R.id.btnCommit})
    private void click(View v) {
        switch (v.getId()) {
            //左上角的图标
            case R.id.btnLeft:
                finish();
                break;
            //提交
            case R.id.btnCommit:
                // The fields are checked in the order mileage, parking, road, and only the first
                // empty one raises an alert. Only emptiness is tested, so a no-fee entry must be
                // typed as "0".
                if (etLimt.getText().toString().equals("")) {
                    util.getAlertDialog(FillInExpensesActivity.this, "请输入里程").show();
                }else if (etParking.getText().toString().equals("")){
                    util.getAlertDialog(FillInExpensesActivity.this, "请输入停车费用。如果无停车费，请填写0。").show();
                }else if (etBrige.getText().toString().equals("")){
                    util.getAlertDialog(FillInExpensesActivity.this, "请输入路桥费用。如果无路桥费，请填写0。").show();
                }
                else {
                    sendRequest();
                }
                break;
        }
    }

    private void sendRequest() {
        // All values go as body parameters; USERNAME is the stored "phone" preference.
        String url = this.getString(R.string.server_url) + "api/wlpt/cdsorder/confirmCloseOrder?";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("USERNAME",sp.getString("phone",null));
        requestParams.addBodyParameter("PASSWORD",sp.getString("password",null));
        requestParams.addBodyParameter("ORDER_NO",mWaybillNum);
        requestParams.addBodyParameter("COST_ID",mCostId);
        requestParams.addBodyParameter("TRANSPORT_MILE",etLimt.getText().toString());
        requestParams.addBodyParameter("PARKING_COST",etParking.getText().toString());
        requestParams.addBodyParameter("ROAD_COST",etBrige.getText().toString());

        NetworkCallBack mCallBack = new NetworkCallBack(this);
        util.setNetworkFeedback(this, mCallBack, mDialog, "正在提交...");
        mCallBack.networkRequest(requestParams, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                try {
                    // Success is read from the "state" key. getString throws if "state", "code" or
                    // "message" is missing, which leads to the parse-failed alert.
                    mDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(result);
                    String state = jsonObject.getString("state");
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    //提交成功
                    if ("1".equals(state)) {
                     // Shows a toast and closes the screen only when state equals "1"; any other
                     // state shows the server message in an alert.
                     new CustomToast(FillInExpensesActivity.this).show("提交成功！");
                        finish();
                    } else {
                        util.getAlertDialog(FillInExpensesActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    mDialog.dismiss();
                    e.printStackTrace();
                    util.getAlertDialog(FillInExpensesActivity.this, getString(R.string.parsing_failed)).show();
                }
            }
        });
    }

    /**
     * 查看运单详情
     *
     */
    private void getWaybillDetail() {
        // Fetches the order identified by mWaybillNum to learn its cost id; the credentials are
        // taken from the same preferences used for submitting.
        String url = getResources().getString(R.string.server_url) + "api/wlpt/cdsorder/orderDetails?";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("USERNAME", sp.getString("phone", null));
        requestParams.addBodyParameter("PASSWORD", sp.getString("password", null));
        requestParams.addQueryStringParameter("ORDER_NO", mWaybillNum);
        // 网络请求
        NetworkCallBack netWorkCallBack = new NetworkCallBack(this);
        util.setNetworkFeedback(this, netWorkCallBack, mDialog, "正在获取数据...");
        // 请求
        netWorkCallBack.networkRequest(requestParams, false, new NetworkCallBack.CallBackListener() {
                    @Override
                    public void callbackSuccess(String result) {
                        mDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String state = jsonObject.getString("state");
                            String message = jsonObject.getString("message");
                            if ("1".equals(state)) {
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                JSONObject json_waybillCost = jsonObjectData.getJSONObject("waybillCost");
                                // A missing COST_ID key gives "", not null.
                                mCostId = CommonTools.judgeNull(json_waybillCost, "COST_ID", "");
                            } else {
                                new CustomToast(FillInExpensesActivity.this).show(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            util.getAlertDialog(FillInExpensesActivity.this, getString(R.string.parsing_failed)).show();
                        }
                    }
                }

        );


    }
    /**
     * The preferences and dialog must exist before either request runs. getData must come before
     * getWaybillDetail because the detail request uses mWaybillNum.
     */
    private void init() {
        tvTitle.setText("填费用");
        mContext = this;
        mDialog = util.getLoadingDialog(this);
        sp = mContext.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        // 获取数据
        getData();
        getWaybillDetail();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // 运单号
        mWaybillNum = getIntent().getStringExtra(WAYBILLNUMBER);

    }

}
