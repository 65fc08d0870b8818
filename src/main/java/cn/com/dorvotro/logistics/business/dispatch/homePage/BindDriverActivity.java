/*
 * Changes the driver bound to a car. The car's details come from the "entity" map in the launching
 * intent. The user types a driver name or phone number and presses the search key, then
 * listRefresh empties the grid and getDriverList posts the key and appends each returned driver as
 * a string map to listDriver, which backs the grid adapter. Tapping a driver opens a confirmation
 * dialog, and confirming calls changeDriver with that driver's DRIVERID and the car's CARID. On
 * success the activity returns RESULT_OK and finishes, while the back button returns
 * RESULT_CANCELED.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.ChooseDriverAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.MyGridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;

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
 *
 * 更换司机
 */
public class BindDriverActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.gvGrid)
    MyGridView gvGrid;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvCarAttribute)
    TextView tvCarAttribute;
    @ViewInject(R.id.tvCarType)
    TextView tvCarType;
    @ViewInject(R.id.tvCarTertialiy)
    TextView tvCarTertialiy;
    @ViewInject(R.id.tvStatus)
    TextView tvStatus;
    @ViewInject(R.id.tvDriver)
    TextView tvDriver;
    @ViewInject(R.id.tvDriverPhone)
    TextView tvDriverPhone;
    @ViewInject(R.id.tvCancel)
    TextView tvCancel;
    @ViewInject(R.id.etSerach)
    EditText etSerach;

    public static final String FROM ="FROM_BINDDRIVERACTIVITY";      //跳转Activity 标志
    public static final int FROM_STATIONCAR =1001;    //调车备料 中选择驾驶员
    public static final int SEARCH_STATIONCAR =1002;     //调车备料搜索 中选择驾驶员
    public static final int CHOOSE_STATIONCAR =1003;    //从添加回场车辆进入选择驾驶员

    private ChooseDriverAdapter mAdapter;
    /**
     * This list is shared with mAdapter, so it is changed in place (cleared, then appended) and
     * followed by notifyDataSetChanged, never reassigned.
     */
    private List<Map<String,String>> listDriver=new ArrayList<>();

    private MaterialDialog mDialog;
    /**
     * key holds the trimmed search text. It is set when the search key is pressed, and the cancel
     * button sets it to "".
     */
    private String key;
    @ViewInject(R.id.tvCarNum)
    TextView tvCarNum;
    @ViewInject(R.id.tvKilmter)
    TextView tvKilmter;

    private Map<String,String> mMap;      /*调车备料车辆信息*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_driver);

        x.view().inject(this);

        init();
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The cancel button is visible only while the search box has text.
        if (s.length() > 0) {

            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes listDriver directly because the adapter was built on that same
        // list.
        showDialog(listDriver.get(position));
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled. Other actions return false, so the default editor
        // behaviour continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            key = etSerach.getText().toString().trim();
            Logger.d("onEditorAction");
            listRefresh();
            util.hideShowKeyboard(this);
            return true;
        }
        return false;
    }

    @Event(type = View.OnClickListener.class, value = {R.id.btnLeft, R.id.tvCancel})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tvCancel:
                // Setting key to "" makes listRefresh empty the grid. getDriverList then shows the
                // "请输入司机姓名或手机号码" toast instead of sending a request.
                key = "";
                etSerach.setText("");
                tvCancel.setVisibility(View.GONE);
                listRefresh();
                break;
        }
    }


    /**
     * 获取司机列表
     */
    private void getDriverList() {
        String url = getString(R.string.server_url) + "api/wlpt/driver/getCarUserList?";
        RequestParams params = new RequestParams(url);
        // The request is sent only when key is non-empty.
        if (!TextUtils.isEmpty(key)) {
            params.addBodyParameter("USERNAME", key);

            final NetworkCallBack back = new NetworkCallBack(this);
            util.setNetworkFeedback(BindDriverActivity.this, back, mDialog, "加载中...");
            back.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
                @Override
                public void callbackSuccess(String s) {
                    mDialog.dismiss();
                    try {
                        JSONObject result = new JSONObject(s);
                        String state = result.getString("state");
                        String code = result.getString("code");
                        String message = result.getString("message");


                        if ("1".equals(state)) {
                            // Results are collected in a separate list first. If a JSONException
                            // occurs partway through, nothing is added and listDriver stays empty,
                            // because listRefresh already cleared it.
                            List<Map<String,String>> listDriverCache=new ArrayList<>();

                            JSONArray driverList=result.getJSONArray("driverList");
                            for (int i = 0; i <driverList.length() ; i++) {
                                Map<String,String> map=new HashMap<>();
                                JSONObject obj=driverList.getJSONObject(i);

                                // Every key of the driver object is copied as a string, with "" as
                                // the fallback. For example, {"DRIVERNAME":"X","DRIVERID":"7"}
                                // becomes a map with those two entries.
                                Iterator it=obj.keys();
                                while (it.hasNext()){
                                    // This local key shadows the search-key field inside the loop.
                                    String key=(String) it.next();
                                    map.put(key,CommonTools.judgeNull(obj,key,""));
                                }

                                listDriverCache.add(map);

                            }
                            listDriver.addAll(listDriverCache);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // When the state is not "1", only a log line is written, and the grid
                            // stays empty.
                            Logger.d("getComingDriverCarList","failed");
                        }
                    } catch (JSONException e) {
                        mDialog.dismiss();
                        e.printStackTrace();
                        util.showToast(BindDriverActivity.this,getString(R.string.request_failed));
                    }
                }
            });

        }else {

            util.showToast(this, "请输入司机姓名或手机号码");
        }
    }


    /**
     * 变更司机
     */
    private void changeDriver(String driverId, String truckId) {
        // Both ids are checked before any request, and an empty id shows a toast and returns.
        if(TextUtils.isEmpty(driverId)){
            util.showToast(this, "driverId不能为空");
            return;
        }
        if(TextUtils.isEmpty(truckId)){
            util.showToast(this, "truckId不能为空");
            return;
        }
        // This call uses the server_tcms_url base, unlike the driver search, which uses
        // server_url.
        String url = getString(R.string.server_tcms_url) + "api/outer/bindDriver?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("driverId", driverId);
        params.addBodyParameter("truckId", truckId);

        final NetworkCallBack back = new NetworkCallBack(this);
        util.setNetworkFeedback(BindDriverActivity.this, back, mDialog, "加载中...");
        back.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String s) {
                mDialog.dismiss();
                try {
                    JSONObject result = new JSONObject(s);
                    String code = result.getString("code");
                    String msg = result.getString("msg");

                    // code must be numeric. It is compared with NETWORK_REQUEST_SUCCESS, which is
                    // inherited from BaseActivity.
                    if(Integer.valueOf(code)==NETWORK_REQUEST_SUCCESS){
                        //调用接口成功

                        //提示
                        util.showToast(BindDriverActivity.this,"变更司机成功！");

                        // RESULT_OK reports the successful change to the launching activity before
                        // this screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        // On a failure code the server's msg is shown in an alert, and the user
                        // stays on this screen to choose again.
                        util.getAlertDialog(BindDriverActivity.this,msg).show();
                    }

                } catch (JSONException e) {

                    mDialog.dismiss();
                    e.printStackTrace();
                    util.showToast(BindDriverActivity.this,getString(R.string.request_failed));
                }
            }
        });
    }

    /**
     * The intent must carry an "entity" map in which ISSOCIALCAR and EXECUTIONSTATUS are numeric
     * strings. Integer.valueOf fails otherwise.
     */
    private void init(){
        tvTitle.setText("变更司机");

        mDialog = util.getLoadingDialog(this);

        mAdapter = new ChooseDriverAdapter(this, listDriver);
        gvGrid.setAdapter(mAdapter);
        // This activity is the listener for grid taps, text changes and the search key.
        gvGrid.setOnItemClickListener(this);
        etSerach.addTextChangedListener(this);
        etSerach.setOnEditorActionListener(this);

        /************    初始化    ***************/
        Intent intent=getIntent();
        mMap=(Map<String,String>) intent.getSerializableExtra("entity");
        tvCarNum.setText(mMap.get("CARNUMBER"));
        tvCarType.setText(mMap.get("CARTYPE"));
        util.setCarAttributeText(tvCarAttribute,Integer.valueOf(mMap.get("ISSOCIALCAR")));
        tvCarTertialiy.setText(mMap.get("SITE_NAME"));
        util.setCarStatusText(this,tvStatus, Integer.valueOf(mMap.get("EXECUTIONSTATUS")));
        tvDriver.setText(mMap.get("DRIVERNAME"));
        tvDriverPhone.setText(mMap.get("DRIVERMOBILE"));
    }

    /**
     * 列表刷新
     */
    private void listRefresh() {

        // The grid is emptied and notified before the asynchronous request, so old results
        // disappear at once.
        listDriver.clear();
        mAdapter.notifyDataSetChanged();

        getDriverList();

    }


    /**
     * 弹出询问对话框
     * @param map 司机实体
     */
    private void showDialog(final Map<String, String> map) {
        // The map is the tapped driver's row. Its DRIVERNAME is shown in the question.
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .content("您确定选择" + map.get("DRIVERNAME") + "司机吗？")
                .title("提示")
                .titleColor(getResources().getColor(R.color.black_title))
                .backgroundColor(getResources().getColor(R.color.white))
                .contentColor(getResources().getColor(R.color.black_text))
                .contentGravity(GravityEnum.CENTER)
                .negativeText("放弃")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // DRIVERID comes from the chosen driver row and CARID from the car's
                        // entity map. changeDriver rejects either if it is empty.
                        changeDriver(map.get("DRIVERID"), mMap.get("CARID"));
                    }
                }).build();
        materialDialog.show();
    }
}
