/*
 * Lets a dispatcher pick a vehicle for a waybill from two server lists, vehicles awaiting arrival
 * and vehicles about to enter the station, filtered by a distance radius and an optional search
 * key. Tab switches, radius choices, search submission, pull-to-refresh and a successful return
 * from driver binding all go through listRefresh, which clears the shared listCars and calls the
 * list endpoint for mCurrenTab; the matching parser then refills listCars and attaches its
 * adapter. A row choice arrives as a SELECTCAR message on mHandler and is routed by the
 * CHOOSECARSTRING intent extra: the create-plan flow hands the car back to the caller as a result,
 * while the assign and reassign flows post to dispatch endpoints. Those two flows need mOrderNo,
 * which init requests from the waybill detail endpoint; until that reply fills it, a dispatch
 * attempt is refused as having no valid order number.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.ChooseCarAdapter;
import cn.com.dorvotro.logistics.adapter.ChooseCarInflowAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.BindDriverActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.SpinnerPopWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;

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

// 选择已到达的车或者即将到达的车
public class ChooseCarActivity extends  BaseActivity implements SpinnerPopWindow.OnSpinnerDismissListener, SpinnerPopWindow.OnSpinnerWindowDismissListener, TextWatcher, TextView.OnEditorActionListener, NavigationTabStrip.OnTabStripSelectedIndexListener, UltimateRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener
{

    @ViewInject(R.id.btnLeft)
    Button btnLeft;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.ntsTab)
    NavigationTabStrip ntsTab;

    @ViewInject(R.id.tvStationRound) //站点范围
            TextView tvStationRound;
    @ViewInject(R.id.ivSpinner)
    ImageView ivSpinner;
    @ViewInject(R.id.llStation)
    LinearLayout llStation;
    /**
     * Drop-down offering the radius choices from menuData1; its dismiss callbacks come back to
     * onDismiss and onWindowDismiss.
     */
    private SpinnerPopWindow mStationWindow;
    /**
     * Radius options built by initMenuData, each map holding "ID" (the kilometre number sent to
     * the server) and "VALUE" (the label shown).
     */
    private List<Map<String, String>> menuData1;

    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;
    /**
     * Adapter for the awaiting-arrival list; it shares listCars with mFlowAdapter, so both see the
     * same rows and both are notified when the list is cleared.
     */
    private ChooseCarAdapter mAdapter;
    private ChooseCarInflowAdapter mFlowAdapter;
    @ViewInject(R.id.etSerach)
    EditText etSerach;
    @ViewInject(R.id.tvCancel)
    TextView tvCancel;


    private SharedPreferences sp;
    private MaterialDialog mDialog;

    /**
     * Chooses which endpoint listRefresh calls and whether the handle methods apply the arrival
     * check; set by onEndTabSelected.
     */
    private int mCurrenTab;     // 当前tab页  0待到达  1即将入站

    //tab页序号
    private final int AWAITDRIVERCARLIST = 0;  //当前tab页  0待到达
    private final int COMINGDRIVERCARLIST = 1;  //当前tab页  1即将入站

    /**
     * Single backing list for both adapters; emptied by listRefresh and refilled by setCarData or
     * setCarInflowData.
     */
    private List<Map<String, String>> listCars = new ArrayList<>();

    /**
     * Search text last submitted with the keyboard search action; null or empty means no
     * carInfoKey parameter is sent.
     */
    private String key;

    /**
     * Intent extra naming the flow that opened the screen; it is compared against the three
     * CHOOSECAR_ constants below, and a value matching none of them makes a selection stop after
     * the checks in getType.
     */
    public static final String CHOOSECARSTRING= "CHOOSECARSTRING";

    /**
     * Message codes handled by mHandler: SELECTCAR picks a car, CHANGEDRIVERRORARYCAR opens driver
     * binding for it.
     */
    public static final int SELECTCAR = 6001;
    public static final int CHANGEDRIVERRORARYCAR = 6002;

    //判断从那个流程来的
    public static final String CHOOSECAR_CREATEPLAN = "CHOOSECAR_CREATEPLAN";//创建分拨计划
    public static final String CHOOSECAR_REASSCAR = "CHOOSECAR_REASSCAR"; //重派运单
    public static final String CHOOSECAR_NODISPATCHADAPTER = "CHOOSECAR_NODISPATCHADAPTER";//指派车辆

    /**
     * Waybill number for the assign and reassign flows; used both to look up mOrderNo and as
     * WAYBILL_NUMBER in the dispatch request.
     */
    public static final String CHOOSECAR_WAYBILLNUMBER = "CHOOSECAR_WAYBILLNUMBER";//选车后传进来的运单号
    /**
     * Int extra read by getType; it defaults to 4 when absent, and the value 5 blocks drivers
     * whose ISSOCIALDRIVER is 5.
     */
    public static final String CHOOSECARS_WAYBILL_TYPE = "CHOOSECARS_WAYBILL_TYPE";

    /**
     * Request code for BindDriverActivity; a RESULT_OK for it reloads the list.
     */
    public static final int CHOOSEDRIVER_STARTACTIVITY = 7001;

    /**
     * Filled from the first deliverList entry of the waybill detail reply; it stays null until
     * then, and both dispatch methods reject an empty value.
     */
    private String mOrderNo;//指派车辆后的运单单号需要这个参数

    private int waybillType;

    /**
     * Radius in kilometres sent to both list endpoints; it starts at 3, matching the first spinner
     * option, and is replaced by the chosen option's ID.
     */
    private int mKilm = 3;//站点范围

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_car_activity);
        // Binds the @ViewInject fields and the @Event handler; it must run before init touches any
        // view.
        x.view().inject(this);
        init();
        // Loads the first tab directly, because init has set mCurrenTab to the awaiting tab and
        // listCars is still empty.
        getAwaitDriverCarList();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * One handler for back, radius drop-down and cancel-search clicks, chosen by view id.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.btnLeft, R.id.llStation, R.id.tvCancel, R.id.llStation})
    private void click(View view)
    {
        switch (view.getId())
        {

            case R.id.btnLeft:  // 返回
                finish();
                break;
            case R.id.llStation: //站点范围
                // The arrow is turned back down in onWindowDismiss when the pop-up closes.
                ivSpinner.setImageResource(R.drawable.icon_spinner_rev); // 点击后换成向上
                mStationWindow.showSpinnerAsDropDown(llStation, 0, 0);
                break;
            case R.id.tvCancel: //取消搜索
                // Clearing key as well as the text box means the reload sends no carInfoKey;
                // clearing the text also fires afterTextChanged, which hides tvCancel again.
                key = "";
                etSerach.setText("");
                tvCancel.setVisibility(View.GONE);

                listRefresh();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for CHOOSEDRIVER_STARTACTIVITY reloads the list; any other
        // result keeps the current rows.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == CHOOSEDRIVER_STARTACTIVITY){
                listRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        listRefresh();
    }
    // 点击站点返回
    @Override
    public void onDismiss(int whichList, Object object)
    {
        // Calls with any whichList other than 2 are ignored.
        if (whichList == 2)
        {
            // When the object is one of the menuData1 maps, e.g. {"ID":"10","VALUE":"10km"}, the
            // label becomes "站点范围<10km" and mKilm becomes 10 before the reload.
            Map<String, String> map = (HashMap) object;
            tvStationRound.setText("站点范围<" + map.get("VALUE"));
            mKilm = Integer.valueOf(map.get("ID"));

            listRefresh();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // 监听搜索框是否有字有就显示取消文本
    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including the programmatic clear in click, so tvCancel tracks
        // whether the box holds any text.
        if (s.length() > 0)
        {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);

        }
    }

    @Override
    public void onWindowDismiss() {
        ivSpinner.setImageResource(R.drawable.icon_spinner); //放下去是向下
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 搜索键
            // The key is captured only on the search action, so typing alone does not filter;
            // trimming means whitespace-only input is sent as no filter.
            key = etSerach.getText().toString().trim();

            Logger.d("onEditorAction");

            listRefresh();
            util.hideShowKeyboard(this);
            return true;
        }
        return false;
    }

    @Override
    public void onEndTabSelected(String title, int index) {
        // An index other than 0 or 1 leaves the tab and the list unchanged.
        if (index == 0) {
            Log.d("onEndTabSelected--", "0");
            mCurrenTab = AWAITDRIVERCARLIST;
            listRefresh();
        }else if (index == 1){
            Log.d("onEndTabSelected--", "1");
            mCurrenTab = COMINGDRIVERCARLIST;
            listRefresh();
        }
    }
    @Override
    public void onStartTabSelected(String title, int index) {

    }
    @Override
    public void loadMore(int itemsCount, int maxLastPosition) {

    }

    // 待到达车辆
    private void getAwaitDriverCarList()
    {
        // The body carries the stored login, the dispatcher's station id (defaulting to "0" when
        // unset) and the radius; the reply goes to setCarData.
        String url = getString(R.string.server_url) + "api/wlpt/driver/getAwaitDriverCarList?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("SITE_ID", mSPuserInfo.getString("dispatch_station_id", "0")); // 调度员所属站点id
        params.addBodyParameter("DISTANCERANGE", String.valueOf(mKilm));
        // The search parameter is omitted when key is null or empty, so the server gets the
        // unfiltered list.
        if (!TextUtils.isEmpty(key))
            params.addBodyParameter("carInfoKey", key);
        NetworkCallBack callBack = new NetworkCallBack(ChooseCarActivity.this);
        util.setNetworkFeedback(this, callBack, mDialog, "加载中...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result)
            {
                // Dismisses the loading dialog before parsing; setCarData appends to listCars,
                // which has been emptied beforehand.
                mDialog.dismiss();
                setCarData(result);
            }
        });

    }

    // 即将入站司机车辆
    private void getComingDriverCarList()
    {
        // Same request shape as getAwaitDriverCarList, except the radius is sent as
        // ENDDISTANCERANGE and the reply is parsed by setCarInflowData.
        String url = getString(R.string.server_url) + "api/wlpt/driver/getComingDriverCarList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("SITE_ID", mSPuserInfo.getString("dispatch_station_id", "0")); // 调度员所属站点id
        params.addBodyParameter("ENDDISTANCERANGE", String.valueOf(mKilm));
        if (!TextUtils.isEmpty(key))
            params.addBodyParameter("carInfoKey", key);
        NetworkCallBack callBack = new NetworkCallBack(ChooseCarActivity.this);
        util.setNetworkFeedback(this, callBack, mDialog, "加载中...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result)
            {
                mDialog.dismiss();
                setCarInflowData(result);
            }
        });

    }

    /**
     * Fetches the waybill detail for the assign and reassign flows only to obtain mOrderNo; just
     * the first deliverList entry is read.
     */
    private void getWaybillDetail(String waybillNumber)
    {
        String url = getString(R.string.server_url) + "api/wlpt/cdsorder/orderDetails?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        // Unlike the login fields, the order number goes in the query string.
        params.addQueryStringParameter("ORDER_NO", waybillNumber);
        NetworkCallBack callBack = new NetworkCallBack(ChooseCarActivity.this);
        util.setNetworkFeedback(this, callBack, mDialog, "加载中...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener()
        {
            @Override
            public void callbackSuccess(String result)
            {
                mDialog.dismiss();
                try
                {
                    JSONObject object = new JSONObject(result);
                    String state = object.getString("state");
                    String message = object.getString("message");
                    JSONObject dataObject = object.optJSONObject("data");
                    if ("1".equals(state))
                    {
                        // When deliverList is empty, mOrderNo keeps its previous value, so a
                        // dispatch attempt then reports an invalid order number.
                        JSONArray deliverList = dataObject.getJSONArray("deliverList");
                        if (deliverList.length() > 0)
                        {
                            JSONObject objectWaybill = deliverList.getJSONObject(0);
                            mOrderNo = CommonTools.judgeNull(objectWaybill, "ORDER_NO", "");

                        }

                    } else {
                        // A state other than "1" shows the server message and leaves mOrderNo
                        // unset.
                        util.getAlertDialog(mBaseActivityContext, message).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    util.getAlertDialog(mBaseActivityContext, "解析错误," + e.getMessage()).show();
                }
            }
        });

    }

    /**
     * Assigns the car and driver to the waybill through sendCarOrder; the car/driver pair is
     * checked first and the order number second, and either failure shows an alert and sends
     * nothing.
     */
    private void dispatchCar(final String waybillNumber, String orderNo, final String carId, final String driverId, String transportCost)
    {
        boolean togetherCarIdAndDriverId = util.isTogetherCarIdAndDriverId(carId, driverId);
        if (!togetherCarIdAndDriverId){
            util.getAlertDialog(ChooseCarActivity.this, "该车辆的信息不完整。建议您更换车辆。").show();
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            util.getAlertDialog(ChooseCarActivity.this, "订单号无效").show();
            return;
        }
        String url = getString(R.string.server_url) + "api/wlpt/cdsorder/sendCarOrder?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("WAYBILL_NUMBER", waybillNumber);
        params.addBodyParameter("ORDER_NO", orderNo);
        params.addBodyParameter("CAR_ID", carId);
        params.addBodyParameter("DRIVER_ID", driverId);
        // Only this first-time dispatch sends the station id; the request in repeatDispatchCar has
        // no SITEID.
        params.addBodyParameter("SITEID", mSPuserInfo.getString("dispatch_station_id", "0"));
        // transportCost is null when the freight dialog is skipped or not shown; null and an empty
        // typed value both leave TRANSPORT_COST out.
        if (!TextUtils.isEmpty(transportCost))
            params.addBodyParameter("TRANSPORT_COST", transportCost);  //运费
        NetworkCallBack callBack = new NetworkCallBack(ChooseCarActivity.this);
        util.setNetworkFeedback(this, callBack, mDialog, "正在派单...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result)
            {
                mDialog.dismiss();
                try
                {
                    JSONObject object = new JSONObject(result);
                    String state = object.getString("state");
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if ("1".equals(state))
                    {
                        requestSiteCarPool(carId);
                        util.showToast(ChooseCarActivity.this,"派单成功");
                        // Finishes without setResult, so the opener receives RESULT_CANCELED from
                        // this flow, unlike repeatDispatchCar.
                        finish();
                    } else {
                        util.getAlertDialog(mBaseActivityContext, message).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    util.getAlertDialog(mBaseActivityContext, "解析错误," + e.getMessage()).show();
                }
            }
        });
    }

    /**
     * Reassigns the waybill through repeatSendCarOrder, with the same two checks as dispatchCar in
     * the same order.
     */
    private void repeatDispatchCar(String waybillNumber, String orderNo,final String carId, String driverId, String transportCost)
    {
        boolean togetherCarIdAndDriverId = util.isTogetherCarIdAndDriverId(carId, driverId);
        if (!togetherCarIdAndDriverId){
            util.getAlertDialog(ChooseCarActivity.this, "该车辆的信息不完整。建议您更换车辆。").show();
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            util.getAlertDialog(ChooseCarActivity.this, "订单号无效").show();
            return;
        }
        String url = getString(R.string.server_url) + "api/wlpt/cdsorder/repeatSendCarOrder?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("WAYBILL_NUMBER", waybillNumber);
        params.addBodyParameter("ORDER_NO", orderNo);
        params.addBodyParameter("CAR_ID", carId);
        params.addBodyParameter("DRIVER_ID", driverId);
        if (!TextUtils.isEmpty(transportCost))
            params.addBodyParameter("TRANSPORT_COST", transportCost);  //运费
        NetworkCallBack callBack = new NetworkCallBack(ChooseCarActivity.this);
        util.setNetworkFeedback(this, callBack, mDialog, "正在派单...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener()
        {
            @Override
            public void callbackSuccess(String result)
            {
                mDialog.dismiss();
                try
                {
                    JSONObject object = new JSONObject(result);
                    String state = object.getString("state");
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if ("1".equals(state))
                    {
                        requestSiteCarPool(carId);
                        util.showToast(ChooseCarActivity.this,"派单成功");
                        // RESULT_OK tells the opener that the reassignment went through.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        util.getAlertDialog(mBaseActivityContext, message).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    util.getAlertDialog(mBaseActivityContext, "解析错误," + e.getMessage()).show();
                }
            }
        });
    }

    private void init()
    {
        // One loading dialog serves every request; each success callback dismisses it.
        mDialog = util.getLoadingDialog(this);
        sp = this.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        tvTitle.setText("选择车辆");

        ntsTab.setOnTabStripSelectedIndexListener(this);
        ntsTab.setTabIndex(0);

        // Both adapters wrap the same listCars; the awaiting adapter is attached first, and each
        // parser re-attaches its own adapter whenever rows arrive.
        mAdapter = new ChooseCarAdapter(ChooseCarActivity.this, listCars);
        mFlowAdapter = new ChooseCarInflowAdapter(ChooseCarActivity.this, listCars);
        recycler.setLayoutManager(new LinearLayoutManager(ChooseCarActivity.this));
        recycler.setOnLoadMoreListener(this);
        recycler.reenableLoadmore();
        recycler.setDefaultOnRefreshListener(this);
        recycler.setAdapter(mAdapter);

        etSerach.addTextChangedListener(this);  //监听搜索框
        etSerach.setOnEditorActionListener(this);

        //初始化站点范围
        mCurrenTab = AWAITDRIVERCARLIST; // tab
        // The menu must be built before setList hands it to the drop-down.
        initMenuData();
        mStationWindow = new SpinnerPopWindow(this);
        mStationWindow.setList(menuData1, "VALUE");
        mStationWindow.setDismissListener(this);
        mStationWindow.setWindowDismissListener(this);

        // Runs last in init; in the assign and reassign flows it starts the lookup that fills
        // mOrderNo, which both dispatch methods require.
        initWaybillDetail();
    }

    /**
     * Handles a SELECTCAR message whose obj is one car row; it checks the waybill type 5 rule
     * first, then the car/driver pair, then routes by the flow extra.
     */
    private void getType(Message msg) {
        String typeString = getIntent().getStringExtra(CHOOSECARSTRING);
        waybillType = getIntent().getIntExtra(CHOOSECARS_WAYBILL_TYPE,4);
        Map<String, String> car = (Map<String, String>) msg.obj;

        String issocialDriver = car.get("ISSOCIALDRIVER");
        int isScociaDriverInt = 0;
        // When util.isNumber rejects ISSOCIALDRIVER, including a missing value, the flag stays 0
        // and the type 5 block below cannot match.
        if (util.isNumber(issocialDriver)){
            isScociaDriverInt = Integer.valueOf(issocialDriver);
        }
        //放空单只能派给正式司机，放空单是5
        if (waybillType == 5 && isScociaDriverInt == 5 ){ // 放空单只能是正常人的车
            util.getAlertDialog(ChooseCarActivity.this, "放空单不能派给临请司机。").show();
            return;
        }
        // This pair check repeats inside the dispatch methods, but here it also covers the
        // create-plan flow, which makes no server call.
        boolean togetherCarIdAndDriverId = util.isTogetherCarIdAndDriverId(car.get("CARID"), car.get("DRIVERID"));
        if (!togetherCarIdAndDriverId){
            util.getAlertDialog(ChooseCarActivity.this, "该车辆的信息不完整。建议您更换车辆。").show();
            return;
        }
        if (typeString.equals(CHOOSECAR_CREATEPLAN)) {
            handleCar(car);
        } else if (typeString.equals(CHOOSECAR_NODISPATCHADAPTER)) {
            handleCarNoDispatch(car);
        }else if (typeString.equals(CHOOSECAR_REASSCAR)) {
            handleCarReass(car);
        }
    }
    //Act是由那个流程进入的，就只能进入那个流程。
    private void initWaybillDetail(){
        // Only the assign and reassign flows need an order number; the create-plan flow skips the
        // lookup.
        String typeString = getIntent().getStringExtra(CHOOSECARSTRING);
        if (typeString.equals(CHOOSECAR_NODISPATCHADAPTER)||typeString.equals(CHOOSECAR_REASSCAR)) {
            String waybillno = getIntent().getStringExtra(CHOOSECAR_WAYBILLNUMBER);
            // A missing or empty waybill number leaves mOrderNo null and asks the user to re-enter
            // the screen.
            if (waybillno != null && !waybillno.equals("")){
                getWaybillDetail(waybillno);
            }else {
                util.showToast(this, "无运单号，请重新进入此页面");
            }
        }
    }


    // 刷新列表
    private void listRefresh()
    {
        // Clearing and notifying both adapters before the request empties whichever one is
        // attached, so rows from the other tab are not shown while loading.
        listCars.clear();   // 清空数据
        mAdapter.notifyDataSetChanged();
        mFlowAdapter.notifyDataSetChanged();
        //加载数据
        if (mCurrenTab == AWAITDRIVERCARLIST)
            getAwaitDriverCarList();
        else if (mCurrenTab == COMINGDRIVERCARLIST)
            getComingDriverCarList();
    }

    /**
     * Exposes mHandler so other objects holding this activity can post SELECTCAR or
     * CHANGEDRIVERRORARYCAR messages to it.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * messages are handled where starting activities and showing dialogs is allowed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SELECTCAR)
                getType(msg);
             else if (msg.what == CHANGEDRIVERRORARYCAR)
            {
                // obj must be a car row map; it goes whole to BindDriverActivity as the "entity"
                // extra, hence the Serializable cast, which holds for the HashMaps built by the
                // parsers.
                Map<String, String> car = (Map<String, String>) msg.obj;
                Intent intent = new Intent(ChooseCarActivity.this, BindDriverActivity.class);
                intent.putExtra("FROM_BINDDRIVERACTIVITY", BindDriverActivity.CHOOSE_STATIONCAR);
                intent.putExtra("entity", (Serializable) car);
                startActivityForResult(intent,CHOOSEDRIVER_STARTACTIVITY);

            }
        }
    };

    //待到达车辆的数据
    private void setCarData(String result)
    {
        // State "1" means success, and every field of every data object is copied into a string
        // map per car.
        try {
            JSONObject object = new JSONObject(result);
            String state = object.getString("state");
            // getString throws when "code" or "message" is missing, which sends even a successful
            // reply into the catch block.
            String code = object.getString("code");
            String message = object.getString("message");

            if ("1".equals(state))
            {
                List<Map<String, String>> carData = new ArrayList<>(); // 车信息
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++)
                {
                    // 一个车数据
                    Map<String, String> map = new HashMap<>();
                    JSONObject o = array.getJSONObject(i);
                    Iterator iterator = o.keys();
                    while (iterator.hasNext())
                    {
                        String key = (String) iterator.next();
                        map.put(key, CommonTools.judgeNull(o, key, ""));
                    }
                    //添加
                    carData.add(map);
                }
                // Rows are appended rather than replaced, so callers must empty listCars first, as
                // listRefresh does.
                if (carData.size() > 0) {
                    recycler.hideEmptyView();
                    listCars.addAll(carData);
                    // Re-attaching mAdapter switches the recycler back from the inflow adapter
                    // after a tab change.
                    recycler.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                // An empty data array shows the empty view; a failed state leaves the view as it
                // was.
                if (carData.size() == 0)
                    recycler.showEmptyView();
            } else {
                Logger.d("getComingDriverCarList", "failed");
            }
        } catch (JSONException e){
            // A parse failure shows a toast and leaves listCars as it was before the parse.
            mDialog.dismiss();
            e.printStackTrace();
            util.showToast(this, getString(R.string.request_failed));
        }

    }

    /**
     * Same parsing as setCarData, for the about-to-enter list, ending by attaching mFlowAdapter.
     */
    private void setCarInflowData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String state = object.getString("state");
            String code = object.getString("code");
            String message = object.getString("message");

            if ("1".equals(state))
            {
                List<Map<String, String>> carData = new ArrayList<>(); // 车信息
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++)
                {
                    // 一个车数据
                    Map<String, String> map = new HashMap<>();
                    JSONObject o = array.getJSONObject(i);
                    Iterator iterator = o.keys();
                    while (iterator.hasNext())
                    {
                        String key = (String) iterator.next();
                        map.put(key, CommonTools.judgeNull(o, key, ""));
                    }
                    //flow
                    map.put("CAR_SITE_DISTANCE", CommonTools.judgeNull(o, "CAR_SITE_DISTANCE", "0"));
                    // These two distances are rewritten after the generic copy, passing "0"
                    // instead of "" as judgeNull's third argument.
                    map.put("END_SITE_DISTANCE", CommonTools.judgeNull(o, "END_SITE_DISTANCE", "0"));
                    //添加
                    carData.add(map);
                }
                if (carData.size() > 0) {
                    recycler.hideEmptyView();
                    listCars.addAll(carData);
                    recycler.setAdapter(mFlowAdapter);
                    mFlowAdapter.notifyDataSetChanged();
                }
                if (carData.size() == 0)
                    recycler.showEmptyView();
            } else {
                Logger.d("getComingDriverCarList", "failed");
            }
        } catch (JSONException e){
            mDialog.dismiss();
            e.printStackTrace();
            util.showToast(this, getString(R.string.request_failed));
        }
    }

    // 处理选择车方法
    private void handleCar(Map<String, String> car) {
        // On the about-to-enter tab only cars whose EXECUTIONSTATUS passes util.isCarArrive may be
        // returned; on the awaiting tab every car is returned.
        if (mCurrenTab == COMINGDRIVERCARLIST) {
            if (util.isCarArrive(Integer.valueOf(car.get("EXECUTIONSTATUS")))) {
                Intent intent = new Intent();
                intent.putExtra("CHOOSECARRESULT",(Serializable) car);
                setResult(RESULT_OK, intent);
                finish();
            }else {
                util.getAlertDialog(this, "只能选择已到达的车辆。").show();
            }
        }else {
            // Returns the whole row map as CHOOSECARRESULT and closes; the caller does the plan
            // creation with it.
            Intent intent = new Intent();
            intent.putExtra("CHOOSECARRESULT",(Serializable) car);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Assign flow: same arrival rule as handleCar, then ISSOCIALDRIVER 5 prompts for freight
     * before dispatching, while any other value, or an empty one (read as -2), dispatches with no
     * freight.
     */
    private void handleCarNoDispatch(final Map<String, String> car) {
        if (mCurrenTab == COMINGDRIVERCARLIST) {
            if (!util.isCarArrive(Integer.valueOf(car.get("EXECUTIONSTATUS")))) {
                util.getAlertDialog(this, "只能选择已到达的车辆。").show();
                return;
            }
        }
        int issocial = TextUtils.isEmpty(car.get("ISSOCIALDRIVER")) ? -2 : Integer.valueOf(car.get("ISSOCIALDRIVER"));
        if (issocial == 5){
            showCarNoDispatchDialog(car);
        }else {
            startCarNoDispatch(car, null);
        }
    }

    private void startCarNoDispatch(final Map<String, String> car,String transportCost){
        // Re-reads the waybill number from the intent on each call and pairs it with mOrderNo from
        // the detail lookup.
        final String waybillNo = getIntent().getStringExtra(CHOOSECAR_WAYBILLNUMBER);
        dispatchCar(waybillNo,mOrderNo, car.get("CARID"),car.get("DRIVERID"),transportCost);
    }

    /**
     * Reassign flow with the same checks as handleCarNoDispatch, ending in repeatDispatchCar
     * instead.
     */
    private void handleCarReass(final Map<String, String> car) {
        if (mCurrenTab == COMINGDRIVERCARLIST) {
            if (!util.isCarArrive(Integer.valueOf(car.get("EXECUTIONSTATUS")))) {
                util.getAlertDialog(this, "只能选择已到达的车辆。").show();
                return;
            }
        }
        int issocial = TextUtils.isEmpty(car.get("ISSOCIALDRIVER")) ? -2 : Integer.valueOf(car.get("ISSOCIALDRIVER"));
        if (issocial == 5){ //临请司机派单
            showCarReassDialog(car);
        }else {
            startCarReass(car, null);
        }
    }


    private void startCarReass(final Map<String, String> car, String transportCost) {
        final String waybillNo = getIntent().getStringExtra(CHOOSECAR_WAYBILLNUMBER);
        repeatDispatchCar(waybillNo,mOrderNo, car.get("CARID"),car.get("DRIVERID"),transportCost);
    }


    // 站点范围的数据
    private void initMenuData() {

        menuData1 = new ArrayList<>();

        // The ids are the kilometre values sent as the radius; ids and labels are paired by index,
        // so both arrays must keep the same length and order.
        String[] id = {"3", "5", "10", "15"};
        String[] num= {"3km", "5km", "10km", "15km"};
        for (int i = 0; i<id.length;i++ ) {
            Map<String, String> map = new HashMap<>();
            map.put("ID", id[i]);
            map.put("VALUE", num[i]);
            menuData1.add(map);
        }
    }

    /**
     * Freight prompt for the assign flow: submit passes the typed text, which may be empty, and
     * the skip button passes null.
     */
    private void showCarNoDispatchDialog(final Map<String,String> car){
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.ling_car_input_dialog, false)
                .title("请填写运费")
                .titleColor(getResources().getColor(R.color.text_color_black))
                .backgroundColor(getResources().getColor(R.color.white))
                .contentGravity(GravityEnum.CENTER)
                .negativeText("暂不填写")
                .positiveText("提交")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        // The field is read from the dialog's custom view at click time, so the
                        // text current at submission is used.
                        View view = dialog.getCustomView();
                        EditText etTransFee = (EditText) view.findViewById(R.id.etTransFee);

                        startCarNoDispatch(car,etTransFee.getText().toString());

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startCarNoDispatch(car, null);
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Same freight prompt for the reassign flow, sending the result to startCarReass.
     */
    private void showCarReassDialog(final Map<String,String> car){
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.ling_car_input_dialog, false)
                .title("请填写运费")
                .titleColor(getResources().getColor(R.color.text_color_black))
                .backgroundColor(getResources().getColor(R.color.white))
                .contentGravity(GravityEnum.CENTER)
                .negativeText("暂不填写")
                .positiveText("提交")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        View view = dialog.getCustomView();
                        EditText etTransFee = (EditText) view.findViewById(R.id.etTransFee);

                        startCarReass(car,etTransFee.getText().toString());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startCarReass(car, null);
                    }
                })
                .build();
        dialog.show();
    }
}
