/*
 * Shows one nearby car with its driver and three carrier tasks, and lets the user go on to
 * dispatching waybills or creating a plan for that car. onCreate injects the views, init builds
 * the loading dialog and the CommonTools helper, and setData fills the car fields from the
 * launching intent's "data" map before requesting driver and task info by CARID. The network
 * callback fills the driver fields and the early, current and next task slots. The intent map,
 * with DRIVERID added, is forwarded on either button. Both buttons also require mCarId and
 * mDriverId to pass util.isTogetherCarIdAndDriverId, and mDriverId is only set once the request
 * returns.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchWaybillActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.CreatePlanActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ArroundCarDetailAcitivity extends BaseActivity {
    @ViewInject(R.id.tvCarNum)
    TextView tvCarNum;              //车牌号
    @ViewInject(R.id.tvCarNature)
    TextView tvCarNature;           //车辆属性
    @ViewInject(R.id.tvCarType)
    TextView tvCarType;             //车辆类型
    @ViewInject(R.id.tvCarHome)
    TextView tvCarHome;             //车辆归属
    @ViewInject(R.id.tvCarDriver)
    TextView tvCarDriver;            //司机
    @ViewInject(R.id.tvDriverPhone)
    TextView tvDriverPhone;         //司机电话
    @ViewInject(R.id.tvCarPositionTime)
    TextView tvCarPositionTime;     //车辆定位时间
    @ViewInject(R.id.tvCarPosition)
    TextView tvCarPosition;          //车辆位置
    @ViewInject(R.id.tvCarStatus)
    TextView tvCarStatus;            //车辆状态
    @ViewInject(R.id.tvOrderRate)
    TextView tvOrderRate;            //销售单执行率
    @ViewInject(R.id.tvPunctualityRate)
    TextView tvPunctualityRate;      //准点到货率
    @ViewInject(R.id.tvEarlyTask)
    TextView tvEarlyTask;            //早到任务
    @ViewInject(R.id.tvNowTask)
    TextView tvNowTask;              //当前任务
    @ViewInject(R.id.tvNextTask)
    TextView tvNextTask;             //后到任务
    @ViewInject(R.id.tvEarlyTaskStatus)
    TextView tvEarlyTaskStatus;        //早到-任务状态
    @ViewInject(R.id.tvEarlyTaskFinishTime)
    TextView tvEarlyTaskFinishTime;        //早到-排车时间
    @ViewInject(R.id.tvNowTaskStatus)
    TextView tvNowTaskStatus;        //现在-任务状态
    @ViewInject(R.id.tvTime)
    TextView tvTime;                //现在-履行多少小时分钟
    @ViewInject(R.id.tvNextTaskStatus)
    TextView tvNextTaskStatus;        //后到-任务状态
    @ViewInject(R.id.tvNextTaskSendCarTime)
    TextView tvNextTaskSendCarTime;        //后到-排车时间
    @ViewInject(R.id.llDispatch)
    TextView llDispatch;
    @ViewInject(R.id.llCreate)
    TextView llCreate;
    public static String ARROUNDCARID="ARROUNDCARID";


    private MaterialDialog mDialog;
    //车辆id
    private String mCarId;
    /**
     * Driver phone, name and id are set only in the getDriverCarinfo callback, with "" as the
     * fallback for missing keys. They stay null until the response arrives. onClick reads them for
     * the phone call and the button checks.
     */
    private String mDriverPhone;
    private String mDriverName;
    private String mDriverId;

    /**
     * This is the same map object taken from the intent extra. setData adds DRIVERID to it, and
     * onClick forwards it as "data" or "entity".
     */
    private Map<String,String> map;

    CommonTools tools;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arround_car_detail);

        // Injection must happen before setData, which writes to the @ViewInject fields. It also
        // binds the @Event click handler.
        x.view().inject(this);

        // init must run first because setData ends with a request that uses mDialog.
        init();

        setData();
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

    @Event(type = View.OnClickListener.class, value = {R.id.ivClose,R.id.llDispatch,R.id.ivPhone,R.id.llCreate})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.ivClose:
                //返回
                finish();
                break;
            case R.id.llDispatch:
                // mDriverId is null until getDriverCarinfo has answered, so a tap before the
                // response fails this check and shows the alert instead of opening the next
                // screen.
                if(!util.isTogetherCarIdAndDriverId(mCarId,mDriverId)){
                    util.getAlertDialog(this,"该车辆的信息不完整。建议您更换车辆。").show();
                    return;
                }

                Intent intent = new Intent(this,DispatchWaybillActivity.class);
                // The fixed tag value tells the target which screen sent it.
                intent.putExtra("DISPATCHWAYBILLSTRING","DISPATCHWAYBIL_ARROUNDCARDETAIL");

                // The cast is needed because the Map interface is not Serializable. The object
                // itself came from getSerializableExtra.
                intent.putExtra("data", (Serializable) map);
                startActivity(intent);
                break;
            case R.id.llCreate:
                //创建规划
                if(!util.isTogetherCarIdAndDriverId(mCarId,mDriverId)){
                    util.getAlertDialog(this,"该车辆的信息不完整。建议您更换车辆。").show();
                    return;
                }

                //跳转
                Intent intentCreatePlan = new Intent(this,CreatePlanActivity.class);
                intentCreatePlan.putExtra("CREATEPLANSTRING","CREATEPLAN_ARROUNDCARDETAIL");
                intentCreatePlan.putExtra("entity", (Serializable) map);
                startActivity(intentCreatePlan);
                break;
            case R.id.ivPhone:
                //司机电话
                tools.makeCallDialog(this, mDriverPhone, mDriverName);
                break;
        }
    }


    /**
     * 获取司机和车辆信息及承运任务
     */
    private void getDriverCarinfo(final String carGid) {
        // Credentials come from the stored user preferences (mSPuserInfo) and are sent in the
        // body. The car id goes in the query string.
        String url = getResources().getString(R.string.server_url) + "api/wlpt/car/getDriverCarInfo?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addQueryStringParameter("CARID", carGid);

        final NetworkCallBack back = new NetworkCallBack(this);
        util.setNetworkFeedback(this, back, mDialog, "正在获取数据...");
        back.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String s) {
                // The dialog is dismissed before parsing, so it closes even when parsing fails.
                mDialog.dismiss();
                try {
                    JSONObject result = new JSONObject(s);
                    String state = result.getString("state");
                    String message = result.getString("message");

                    // The driver fields below are filled whatever the state is, so they are set
                    // even when a non-"1" state only shows a toast.
                    JSONObject carList=result.getJSONObject("carList");

                    //司机姓名
                    mDriverName=CommonTools.judgeNull(carList,"DRIVERREALNAME","");
                    mDriverId=CommonTools.judgeNull(carList,"DRIVERID","");
                    tvCarDriver.setText(mDriverName);

                    //司机电话
                    mDriverPhone=CommonTools.judgeNull(carList,"PHONE","");
                    tvDriverPhone.setText(mDriverPhone);

                    if ("1".equals(state)) {

                        //车辆归属
                        tvCarHome.setText(CommonTools.judgeNull(carList,"SITE_NAME",""));

                        /********************   承运任务   ***********************/
                        JSONObject waybillInfo=carList.getJSONObject("WayBillInfo");
                        //-------------------  1.    早到  ---------------------------------
                        JSONObject historyReturnPd=waybillInfo.optJSONObject("historyReturnPd");
                        // optJSONObject returns null when the early or current task is absent,
                        // which leads to "无" below. nextReturnList uses getJSONArray, so if it is
                        // missing the JSONException catch handles it.
                        JSONObject progressReturnPd=waybillInfo.optJSONObject("progressReturnPd");
                        JSONArray nextReturnList=waybillInfo.getJSONArray("nextReturnList");

                        // A slot is shown only when its object exists and its STATUS is not JSON
                        // null. Otherwise the task text becomes "无" and the status and time views
                        // are left unchanged.
                        if(historyReturnPd!=null&&!historyReturnPd.isNull("STATUS")){
                            //早到   运单状态和任务状态
                            util.setWaybillStatusText( ArroundCarDetailAcitivity.this,tvEarlyTaskStatus, Integer.valueOf(CommonTools.judgeNull(historyReturnPd,"STATUS","")));

                            //设置 时间
                            util.setWaybillTimeText(ArroundCarDetailAcitivity.this,tvEarlyTaskFinishTime,historyReturnPd);

                            JSONArray orderList=historyReturnPd.getJSONArray("orderList");
                            // The task name is the first order's line_name. If orderList is empty
                            // or that order has no line_name (the "未知线路" fallback), the waybill's
                            // transport name is used instead. For example, [{line_name:"A"}] gives
                            // "A", while [] or [{}] gives getWaybillTransName.
                            if(orderList.length()>0){
                                JSONObject orderObj=orderList.getJSONObject(0);
                                String earlyTaskName=CommonTools.judgeNull(orderObj,"line_name","未知线路");
                                if(earlyTaskName.equals("未知线路")){
                                    tvEarlyTask.setText(util.getWaybillTransName(historyReturnPd));
                                }else{
                                    tvEarlyTask.setText(CommonTools.judgeNull(orderList.getJSONObject(0),"line_name",""));
                                }
                            }else{
                                tvEarlyTask.setText(util.getWaybillTransName(historyReturnPd));
                            }
                        }else{
                            tvEarlyTask.setText("无");
                        }

                        //--------------------------  2.    现在    --------------------
                        if(progressReturnPd!=null&&!progressReturnPd.isNull("STATUS")){
                            // The current task uses the same rules as the early task, but its time
                            // goes to tvTime.
                            util.setWaybillStatusText( ArroundCarDetailAcitivity.this,tvNowTaskStatus, Integer.valueOf(CommonTools.judgeNull(progressReturnPd,"STATUS","")));

                            //设置 时间
                            util.setWaybillTimeText( ArroundCarDetailAcitivity.this,tvTime,progressReturnPd);



                            JSONArray orderList=progressReturnPd.getJSONArray("orderList");
                            if(orderList.length()>0){
                                JSONObject orderObj=orderList.getJSONObject(0);
                                String nowTaskName=CommonTools.judgeNull(orderObj,"line_name","未知线路");
                                if(nowTaskName.equals("未知线路")){
                                    tvNowTask.setText(util.getWaybillTransName(progressReturnPd));
                                }else{
                                    tvNowTask.setText(CommonTools.judgeNull(orderList.getJSONObject(0),"line_name",""));
                                }
                            }else{
                                tvNowTask.setText(util.getWaybillTransName(progressReturnPd));
                            }
                        }else{
                            tvNowTask.setText("无");
                        }

                        //----------------------------  3.    后到      ---------------------  nextReturnList
                        if(nextReturnList.length()>0){

                            // Only the first entry of nextReturnList is shown as the next task.
                            // Any later entries are ignored.
                            JSONObject nextReturnListObj=nextReturnList.getJSONObject(0);
                            util.setWaybillStatusText( ArroundCarDetailAcitivity.this,tvNextTaskStatus, Integer.valueOf(CommonTools.judgeNull(nextReturnListObj,"STATUS","")));

                            //设置 时间
                            util.setWaybillTimeText(ArroundCarDetailAcitivity.this,tvNextTaskSendCarTime,nextReturnListObj);

                            JSONArray nextOrderList=nextReturnListObj.getJSONArray("orderList");
                            if(nextOrderList.length()>0){
                                JSONObject nextOrderListObj=nextOrderList.getJSONObject(0);
                                String nextTaskLineName=CommonTools.judgeNull(nextOrderListObj,"line_name","未知线路");
                                if(nextTaskLineName.equals("未知线路")){
                                    tvNextTask.setText(util.getWaybillTransName(nextReturnListObj));
                                }else{
                                    tvNextTask.setText(CommonTools.judgeNull(nextOrderList.getJSONObject(0),"line_name",""));
                                }
                            }else{
                                tvNextTask.setText(util.getWaybillTransName(nextReturnListObj) );
                            }
                        }else{
                            tvNextTask.setText("无");
                        }

                        /********************   承运任务   ***********************/
                    } else {
                        // The server message is shown as a toast, and the driver fields set above
                        // stay filled.
                        util.showToast(ArroundCarDetailAcitivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The JSON failure is reported with the generic parsing-failed alert.
                    util.getAlertDialog(ArroundCarDetailAcitivity.this, getString(R.string.parsing_failed)).show();
                }
            }
        });

    }


    /**
     * Creates the loading dialog shared by the request and the phone-call helper.
     */
    private void init(){
        mDialog=util.getLoadingDialog(this);

        tools = new CommonTools(this);
    }


    /**
     * The intent must carry a "data" map with CARID, CARNUMBER, CARTYPE, the location parts and a
     * numeric ISSOCIALCAR. Without "data", the put below throws a NullPointerException.
     */
    private void setData(){

        Intent intent=getIntent();

        Map<String,String> intentMap= (Map<String, String>) intent.getSerializableExtra("data");
        map=intentMap;

        // The value stored under driverId is copied to the DRIVERID key, so the map forwarded by
        // onClick carries it under both keys.
        intentMap.put("DRIVERID",intentMap.get("driverId"));

        mCarId=intentMap.get("CARID");
        tvCarNum.setText(intentMap.get("CARNUMBER"));

        // ISSOCIALCAR must be a numeric string for Integer.valueOf to succeed.
        util.setCarAttributeText(tvCarNature,Integer.valueOf(intentMap.get("ISSOCIALCAR")));

        tvCarType.setText(intentMap.get("CARTYPE"));


        // The position text is the plain concatenation of city, district and address. A missing
        // part appears as the text "null".
        tvCarPosition.setText(intentMap.get("CITY")+intentMap.get("DISTRICT")+intentMap.get("ADDRESS"));
        //车辆定位时间
        tvCarPositionTime.setText(intentMap.get("LOCATIONTIME"));

        //准点到货率
         tvPunctualityRate.setText(intentMap.get(""));

        // The request runs last, after the local fields are set. The driver and task views fill in
        // asynchronously when it returns.
        getDriverCarinfo(mCarId);
    }
}
