/*
 * Runs the dispatcher's home screen: a map showing the device's own position and nearby vehicles,
 * a station picker, badges for plan and exception waybill counts, and shortcuts to related
 * screens. Two Timers started in onCreate post message codes to mHandler. In handleMessage,
 * vehicles and cancelled waybills are re-fetched every 10 minutes, and the station list every 30
 * minutes until a non-empty list arrives. Two broadcast receivers feed the same handler, either to
 * show the cancel notice or to restart location. Server responses are parsed into string maps kept
 * in listCar and listSite. Location fixes and the chosen station are written to SharedPreferences,
 * and the saved coordinates are sent with the next vehicle query.
 */
package cn.com.dorvotro.logistics.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.ArroundCarDetailAcitivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.StationCarsActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.WaybillNoticeActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.CreatePlanActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.DistributionPlanListActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.exceptionWaybill.ExceptionWaybillActivity;
import cn.com.dorvotro.logistics.thirdFrame.scan.ScanActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.JPushUtil;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.SpinnerPopWindow;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.huawei.hms.ml.scan.HmsScan;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own marker click listener and as both dismiss listeners of the station
 * SpinnerPopWindow, so those callbacks arrive in onMarkerClick, onDismiss and onWindowDismiss.
 */
public class HomeFragment extends BasicFragment implements BaiduMap.OnMarkerClickListener,SpinnerPopWindow.OnSpinnerDismissListener,SpinnerPopWindow.OnSpinnerWindowDismissListener {

    @ViewInject(R.id.bmapView)
    MapView mMapView;

    @ViewInject(R.id.llDispatch)
    RelativeLayout llDispatch;

    @ViewInject(R.id.ivSpinner)
    ImageView ivSpinner;

    @ViewInject(R.id.tvStation)
    TextView tvStation;

    @ViewInject(R.id.btnLocate)
    Button btnLocate;

    @ViewInject(R.id.llStation)
    LinearLayout llStation;

    @ViewInject(R.id.llHandle)
    LinearLayout llHandle;

    @ViewInject(R.id.tvCancelText)
    TextView tvCancelText;

    @ViewInject(R.id.plus)
    Button plus;

    @ViewInject(R.id.minus)
    Button minus;

    @ViewInject(R.id.rlPlan)
    RelativeLayout rlPlan;

    @ViewInject(R.id.rlThrow)
    RelativeLayout rlThrow;

    @ViewInject(R.id.llTitle)
    LinearLayout llTitle;



    @ViewInject(R.id.btnMine)
    Button btnMine;

    @ViewInject(R.id.tvPlanBage)
    TextView tvPlanBage;

    @ViewInject(R.id.tvThrowBage)
    TextView tvThrowBage;

    /**
     * Station drop-down; it stays null until getSiteList receives a non-empty list, and until then
     * a tap on the station row does nothing.
     */
    private SpinnerPopWindow mStationWindow;

    //定位相关
    private LocationClient mLocationClient;
    /**
     * Set to true by each locateMyself call, so only the first fix after that call recenters the
     * map and saves the address.
     */
    boolean isFirstLoc;

    /**
     * Holds the SITE_ID of the first station in the most recent non-empty station list.
     */
    private String mStationId;
    private Context mContext;
    private HomePageActivity mActivity;
    private Boolean isFristDrawPoint = false;
    private MyCanelWaybillReceiver mCanelWaybillReceiver;
    private RefreshLocReceiver mRefreshLocReceiver;
    private BaiduMap mBaiduMap;
    /**
     * Marker options rebuilt by addMarkers from listCar and then added to the map in one batch.
     */
    private List<OverlayOptions> mOverlayOptions = new ArrayList<>();
    /**
     * Vehicles from the last successful query, keeping only those that have both LAT and LNG;
     * onMarkerClick looks vehicles up here by position.
     */
    private List<Map<String,String>> listCar=new ArrayList<>();//车辆数据
    /**
     * getSiteList appends stations to this list and nothing in this class clears it; getSiteId and
     * the drop-down both read from it.
     */
    private List<Map<String,String>> listSite=new ArrayList<>();//网点数据
    private SharedPreferences sp;
    /**
     * Period timers. They run on their own thread and only post messages to mHandler, so every
     * view and map change happens in handleMessage.
     */
    private Timer timer;
    private Timer siteTimer;

    /**
     * Message codes handled by mHandler; SCANER_LINE is instead the request code used to start the
     * scan screen.
     */
    public static final int CANCELWAYBILL = 1001;
    public static final int REFRESHMAPCAR = 1002;
    public static final int REFRESHSITELIST = 1003;
    public static final int SCANER_LINE = 1004;
    public static final int REFRESH_LOCATION = 1005;
    /**
     * In minutes; looper and reGetSiteList multiply it by 60000, so 10 gives a period of 600000
     * ms.
     */
    private final int REFRESHMAPCARTIME = 10;//刷新地图车辆列表时间(分钟)
    private final int REFREGETSITELISTTIME = 30;//刷新站点列表时间(分钟)

    /**
     * A broadcast with this action makes the fragment restart location through RefreshLocReceiver.
     */
    public static final String HOMEFRAGEMNT_REFRESHLOCTION_ACTION = "HOMEFRAGEMNT_REFRESHLOCTION_ACTION";//刷新定位通知的action
    public static final String HOMEFRAGEMNT_CANCELWAYBILL_ACTION = "HOMEFRAGEMNT_CANCELWAYBILL_ACTION";//取消运单通知的action
    public static final String HOMEFRAGEMNT_CANCELWAYBILL_NUM = "HOMEFRAGEMNT_CANCELWAYBILL_NUM";//取消运单Activity的接收广播值的key
    public static final String HOMEFRAGEMNT_CANCELWAYBILL = "HOMEFRAGEMNT_CANCELWAYBILL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        // The cast ties this fragment to HomePageActivity: its sliding menu is opened from
        // btnMine, and it hosts the camera permission request.
        mActivity = (HomePageActivity) getActivity();
        // Receivers and timers start here, before any view exists; onDestroy unregisters the
        // receivers and cancels both timers.
        regisCancelWaybillReceiver();
        regisRefreshLocReceiver();
        looper(REFRESHMAPCARTIME); //循环定时刷新地图车辆
        reGetSiteList(REFREGETSITELISTTIME); //循环定时刷新站点列表
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.home_page_fragment, container,
                false);
        // xUtils injection fills the @ViewInject fields and binds the @Event click method, so it
        // has to run before initMap touches mMapView.
        x.view().inject(this, v);
        // init sets sp, which the location listener, the site list callback and onDismiss all
        // write to.
        init( );
        initMap();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView has to receive the host's lifecycle calls itself. Each resume also refreshes
        // the badge counts.
        mMapView.onResume();
        getDispatchWaybillNNum();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mMapView!=null){
            mMapView.onPause();        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Undoes the two registrations made in onCreate. Cancelling the timers stops further
        // periodic messages.
        mContext.unregisterReceiver(mCanelWaybillReceiver);
        mContext.unregisterReceiver(mRefreshLocReceiver);
        timer.cancel();
        siteTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops location updates and releases the map view. Once mMapView is null,
        // MyLocationListener ignores any fix that still arrives.
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        // Cancels the map-refresh timer together with the view, because its handler work clears
        // and redraws the map.
        timer.cancel();
        super.onDestroyView();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the scan screen started with SCANER_LINE is handled; the
        // decoded code comes back as an HmsScan under scanResult.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == SCANER_LINE) {
                //扫描创建运货单
                HmsScan obj = data.getParcelableExtra("scanResult");
                if (TextUtils.isEmpty(obj.toString())) {
                    //无效
                    util.getAlertDialog(mContext, "请扫描正确的条码或二维码").show();
                } else {
                    //有效的~
                    Intent intent = new Intent(getActivity(), CreatePlanActivity.class);
                    // Tells CreatePlanActivity that the plan comes from a home-page scan, and
                    // passes it the scan's showResult text.
                    intent.putExtra("CREATEPLANSTRING", "CREATEPLAN_SCANHOME");
                    intent.putExtra("CREATEPLAN_SCANHOME_DATA", obj.showResult);
                    startActivity(intent);
                }
            }
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 点击事件
     */
    @Event(value = {R.id.llHandle,R.id.plus, R.id.minus,
                    R.id.rlPlan,R.id.btnLocate,
                    R.id.llStation,R.id.rlThrow,
                    R.id.btnMine,R.id.llDispatch,R.id.rlStationCar,R.id.rlScan}, type = View.OnClickListener.class)
    private void onClick(View view) {
        Intent intent;
        // One handler serves every click bound through @Event; each view id either opens a screen
        // or acts on the map.
        switch (view.getId()) {
            case R.id.llHandle://处理通知
                startActivity(new Intent(mContext, WaybillNoticeActivity.class));
                break;
            case R.id.rlScan://扫一扫
                // The camera permission is requested first. Only when it is granted does the
                // scanner start with SCANER_LINE, and its result returns through onActivityResult.
                XXPermissions.with(mActivity)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                Intent intent=new Intent(mContext,ScanActivity.class);
                                startActivityForResult(intent, SCANER_LINE);
                            }
                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                String title="您未授予相机权限，相机将不可用。为了避免给您带来不便，请在【设置】——【应用管理】中授予相机权限";
                                util.getAlertDialog(mActivity, title).show();
                            }
                        });
                break;
            case R.id.llStation://运输站点选择
                // mStationWindow exists only after a station list has loaded, so taps before that
                // are ignored.
                if (mStationWindow == null) {
                    return;
                }
                // The arrow icon is flipped while the drop-down is showing; onWindowDismiss
                // restores it.
                ivSpinner.setImageResource(R.drawable.icon_spinner_rev);
                mStationWindow.showSpinnerAsDropDown(llStation, 0, 0);
                break;
            case R.id.btnLocate:
                locateMyself();
                break;
            case R.id.btnMine:
                mActivity.getSlidingMenu().showMenu();
                break;
            case R.id.plus:
                // Zooming is done through these buttons because initMap hides the map's built-in
                // zoom controls.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.minus:
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.rlPlan:
                startActivity(new Intent(mContext,DistributionPlanListActivity.class));
                break;
            case R.id.rlThrow:
                startActivity(new Intent(mContext, ExceptionWaybillActivity.class));
                break;
            case R.id.llDispatch:
                intent = new Intent(mContext, DispatchStationActivity.class);
                startActivity(intent);
                break;
            case R.id.rlStationCar:
                intent = new Intent(mContext, StationCarsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取调度运单数量和异常运单数量
     */
    private void getDispatchWaybillNNum(){
        // Badge counts come from the statistics endpoint, which is sent the saved phone and
        // password as credentials.
        String url = mContext.getString(R.string.server_url) + "api/wlpt/waybill/getDispatchWayBillStatistics?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        new NetworkCallBack(mBaseFragmentContext).networkRequest( params, false,
                new NetworkCallBack.CallBackListener() {

                    @Override
                    public void callbackSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String state = jsonObject.getString("state");
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");

                            // Only state 1 counts as success; on any other state both badges keep
                            // their previous text and visibility.
                            if (Integer.valueOf(state) == 1) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                int planNum=Integer.valueOf(object.getString("WAYBILLNUM"));
                                int exNum=Integer.valueOf(object.getString("USUNUALNUM"));
                                // A count of zero or less hides the badge. For example, a
                                // WAYBILLNUM of "3" shows 3 on the plan badge, while "0" hides it.
                                if(planNum>0){
                                    tvPlanBage.setText(""+planNum);
                                    tvPlanBage.setVisibility(View.VISIBLE);
                                }else{
                                    tvPlanBage.setVisibility(View.GONE);
                                }
                                if(exNum>0){
                                    tvThrowBage.setText(""+exNum);
                                    tvThrowBage.setVisibility(View.VISIBLE);
                                }else{
                                    tvThrowBage.setVisibility(View.GONE);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }
    /**
     * 获取网点车辆列表
     */
    private void getGetcdsCarList(){
        // 已经脱离了Activity
        if (!isAdded()) {
            // Timer messages can arrive after the fragment has been detached from its activity,
            // and in that case no request is made.
            return;
        }
        // These values are the position saved by the location listener. If either is empty, the
        // query is sent without CUR_LAT, CUR_LNG and DISTANCE.
        String currentLongitude= mSPuserInfo.getString("longitude","");
        String currentLatitude= mSPuserInfo.getString("latitude","");
        String url = mActivity.getString(R.string.server_url) + "api/wlpt/driver/getCdsCarList?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        if(!TextUtils.isEmpty(currentLongitude)&&!TextUtils.isEmpty(currentLatitude)){
            params.addBodyParameter("CUR_LAT",currentLatitude);//当前手机坐标
            params.addBodyParameter("CUR_LNG",currentLongitude);
            // A DISTANCE of 10 is sent only together with the coordinates.
            params.addBodyParameter("DISTANCE",String.valueOf(10));
        }
        new NetworkCallBack(mBaseFragmentContext).networkRequest( params, false,
                new NetworkCallBack.CallBackListener() {

                    @Override
                    public void callbackSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String state = jsonObject.getString("state");
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");

                            if (Integer.valueOf(state) == 1) {
                                // The old list is cleared only on a successful response, so a
                                // failed request leaves the previous vehicles available for marker
                                // lookup.
                                listCar.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    Map<String,String> dataMap=new HashMap<>();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        // Every field of the vehicle is copied into the map as a
                                        // string, with "" passed to judgeNull as the fallback.
                                        String value = CommonTools.judgeNull(object,key,"");
                                        dataMap.put(key, value);
                                    }
                                    // Dropping vehicles without coordinates here lets addMarkers
                                    // and getCarByPosition parse LAT and LNG with Double.valueOf
                                    // without further checks.
                                    if (!TextUtils.isEmpty(dataMap.get("LAT")) && !TextUtils.isEmpty(dataMap.get("LNG"))) listCar.add(dataMap);//无坐标的车辆无法描点
                                }
                                // When no vehicles are returned, no markers are added; the
                                // REFRESHMAPCAR handler has already cleared the map.
                                if(listCar.size()>0){
                                    addMarkers();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 获取网点列表
     */
    private void getSiteList() {
        // 已经脱离了Activity
        if (!isAdded()) {
            return;
        }
        String url = mActivity.getString(R.string.server_url) + "api/wlpt/cdssite/getSiteList?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        new NetworkCallBack(mBaseFragmentContext).networkRequest( params, false ,
                new NetworkCallBack.CallBackListener() {

                    @Override
                    public void callbackSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String state = jsonObject.getString("state");
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");

                            if (Integer.valueOf(state) == 1) {
                                // The station array is read from "list", not from "data" as in the
                                // other endpoints.
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Iterator iterator = object.keys();
                                    Map<String, String> dataMap = new HashMap<>();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = CommonTools.judgeNull(object, key, "");
                                        dataMap.put(key, value);
                                    }
                                    listSite.add(dataMap);
                                    // The first station becomes the default: its name is shown,
                                    // its id is kept in mStationId and both are saved, with the
                                    // given fallbacks when fields are absent. siteTimer is then
                                    // cancelled, so refetching stops after the first non-empty
                                    // list, while an empty list keeps it retrying every 30
                                    // minutes.
                                    if (i == 0) {
                                        String SITE_NAME = CommonTools.judgeNull(object, "SITE_NAME", "未命名");
                                        String SITE_ID = CommonTools.judgeNull(object, "SITE_ID", "null");
                                        tvStation.setText(SITE_NAME);
                                        mStationId = SITE_ID;
                                        SharedPreferences.Editor edit = sp.edit();
                                        edit.putString("dispatch_station_name", SITE_NAME); //网点名称
                                        edit.putString("dispatch_station_id", SITE_ID); //网点ID
                                        edit.commit();
                                        //终止定时器
                                        siteTimer.cancel();
                                    }
                                }
                                // The drop-down is rebuilt from the whole of listSite each time a
                                // non-empty list arrives.
                                if (listSite.size() > 0) {
                                    initMenuData(listSite);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 获取取消运单列表
     */
    private void getWaybillCancelList(){
        // 已经脱离了Activity
        if (!isAdded()) {
            return;
        }
        String url = mActivity.getString(R.string.server_url) + "api/wlpt/waybill/waybillCancellListByDispatch?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        // Only the first page of five is requested, because the response is used just to check
        // whether any cancellation exists.
        params.addBodyParameter("CURRENTPAGE", "1");
        params.addBodyParameter("SHOWCOUNT", "5");
        new NetworkCallBack(mContext).networkRequest( params, false,
                new NetworkCallBack.CallBackListener() {

                    @Override
                    public void callbackSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String state = jsonObject.getString("state");
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");

                            if (Integer.valueOf(state) == 1) {
                                List<Map<String,String>> dataList=new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int length = jsonArray.length();
                                // A non-empty list makes the handle notice visible; an empty list
                                // leaves its visibility unchanged.
                                if(Integer.valueOf(length)>0){
                                    llHandle.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mMapView.showZoomControls(false); //隐藏缩放按钮
        mMapView.showScaleControl(false); //隐藏比例尺
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置地图模式：普通地图MAP_TYPE_NORMAL 卫星地图MAP_TYPE_SATELLITE
        mBaiduMap.setMyLocationEnabled(true);//开启定位图层
        //图标点击监听
        mBaiduMap.setOnMarkerClickListener(this);
        //自定义个人位置
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                false, BitmapDescriptorFactory.fromResource(R.drawable.dingwei), 0, 0);
        // The own-position dot uses the dingwei drawable; moving the camera to the device is left
        // to the first fix handled by MyLocationListener.
        mBaiduMap.setMyLocationConfiguration(configuration);
        //定位我的位置
        locateMyself();

    }

    private void init( ) {
        // sp has to be set before the site callback, onDismiss or the location listener write to
        // it.
        sp =  mContext.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        setAlias();
    }

    /**
     * 设置别名
     */
    private void setAlias() {
        Log.d("uid=22=>",mSPuserInfo.getString("uid", ""));
        try {
            // Registers the saved role_id and uid with the push service. Any failure is only
            // printed, so the screen still loads.
            JPushUtil.setJPushAliasAndTags(mActivity, mSPuserInfo.getString("role_id", ""), mSPuserInfo.getString("uid", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //注册取消运单接收器
    private void regisCancelWaybillReceiver() {
        // Registered on the activity context in onCreate and unregistered in onDestroy, so the
        // receiver lasts as long as the fragment rather than its view.
        mCanelWaybillReceiver = new MyCanelWaybillReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HOMEFRAGEMNT_CANCELWAYBILL_ACTION);
        mContext.registerReceiver(mCanelWaybillReceiver, intentFilter);
    }

    //注册刷新定位接收器
    private void regisRefreshLocReceiver(){
        mRefreshLocReceiver=new RefreshLocReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HOMEFRAGEMNT_REFRESHLOCTION_ACTION);
        mContext.registerReceiver(mRefreshLocReceiver, intentFilter);
    }

    //刷新定位接收器
    public class RefreshLocReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both receivers only post a message code and leave the actual work to mHandler.
            Message msg=Message.obtain();
            msg.what = REFRESH_LOCATION;
            mHandler.sendMessage(msg);
        }
    }

    //取消运单接收器：收到后显示处理通知
    public class MyCanelWaybillReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = Message.obtain();
            msg.what = CANCELWAYBILL;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 定位函数
     */
    private void locateMyself(){
        // Resetting this flag makes the next fix recenter the map, also when the user taps locate
        // again.
        isFirstLoc = true;
        // The old client is stopped before a new one is created, so only one client keeps
        // delivering fixes.
        if (mLocationClient != null) mLocationClient.stop();//停掉上一次的定位
        mLocationClient=new LocationClient(mContext);
        LocationClientOption option=new LocationClientOption();
        option.setOpenGps(true);//打开GPS
        // Fixes are requested in bd09ll, the map SDK's own coordinate system, so they can be drawn
        // as LatLng directly.
        option.setCoorType("bd09ll");
        // A scan span of 1000 ms asks for a fix every second, and each fix moves the position dot.
        option.setScanSpan(1000);
        // The address details are what the listener saves as province, city, district and address
        // on the first fix.
        option.setIsNeedAddress(true);//定位时需要定位具体地址信息
        option.setIsNeedLocationDescribe(true);//需要位置描述
        mLocationClient.setLocOption(option);
        //监听函数
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        //开始定位
        mLocationClient.start();
    }

    /**
     * 描绘地图图标
     */
    private void addMarkers() {
        // mOverlayOptions is reset before it is rebuilt; the map itself was cleared earlier by the
        // handler.
        if (listCar.size() > 0) {
            mOverlayOptions.clear();
        }
        for (int i=0;i<listCar.size();i++){
            Map<String,String> carLocation = listCar.get(i);
            String execution = carLocation.get("EXECUTIONSTATUS");
            // An empty EXECUTIONSTATUS counts as 0. For example, "" or "0" picks the no-task
            // icons, while another number such as "2" picks the task icons.
            int status = TextUtils.isEmpty(execution) ? 0 : Integer.valueOf(execution);//车辆状态
            if(status==0){ //无任务车辆
                addPointEmpty(carLocation);
            }else{
                addPointTask(carLocation);
            }
        }
        // 在地图上批量添加
        mBaiduMap.addOverlays(mOverlayOptions);
    }

    /**
     * 在地图上描点更新：无相关任务
     *
     * @param carLocation
     */
    private void addPointEmpty(Map<String,String> carLocation) {
        // 构建Marker图标
        BitmapDescriptor bitmapOutline = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_outline_notask);
        BitmapDescriptor bitmapOnlin = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_online_notask);
        // LAT and LNG are non-empty here because getGetcdsCarList drops vehicles without them.
        double lat = Double.valueOf(carLocation.get("LAT"));
        double lng = Double.valueOf(carLocation.get("LNG"));
        OverlayOptions overlayOptions;
        String current  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        String upTime = carLocation.get("LOCATIONTIME");//上次更新时间
        //1、大于12小时车辆描绘轮廓图形
        //2、小于12小时车辆描绘实体图形
        if (CommonTools.compareTime(current, upTime) >= 43200) {
            overlayOptions = new MarkerOptions().position(new LatLng(lat, lng)).icon(bitmapOutline);
        } else {//有效实心图标
            overlayOptions = new MarkerOptions().position(new LatLng(lat, lng)).icon(bitmapOnlin);
        }
        mOverlayOptions.add(overlayOptions);
    }

    /**
     * 在地图上描点更新：有相关任务
     * @param carLocation
     */
    private void addPointTask(Map<String,String> carLocation){
        // 构建Marker图标
        BitmapDescriptor bitmapOutline = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_outline_task);
        // Works like addPointEmpty, but uses the pair of task icons.
        BitmapDescriptor bitmapOnlin = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka_online_task);
        double lat = Double.valueOf(carLocation.get("LAT"));
        double lng = Double.valueOf(carLocation.get("LNG"));
        OverlayOptions overlayOptions;
        String current  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        String upTime = carLocation.get("LOCATIONTIME");//上次更新时间
        //1、大于12小时车辆描绘轮廓图形
        //2、小于12小时车辆描绘实体图形
        if (CommonTools.compareTime(current, upTime) >= 43200) {
            overlayOptions = new MarkerOptions().position(new LatLng(lat, lng)).icon(bitmapOutline);
        } else {//有效实心图标
            overlayOptions = new MarkerOptions().position(new LatLng(lat, lng)).icon(bitmapOnlin);
        }
        mOverlayOptions.add(overlayOptions);
    }

    /**
     * 获取车辆基本信息
     * @param lat
     * @param lon
     * @return
     */
    private  Map<String,String> getCarByPosition(double lat,double lon){
        for(int i=0;i<listCar.size();i++){
            // Markers carry no vehicle reference, so the vehicle is found again by exact equality
            // of the parsed LAT and LNG. If two vehicles share a position, the first one in
            // listCar is returned.
            if(lat==Double.valueOf(listCar.get(i).get("LAT"))&&lon==Double.valueOf(listCar.get(i).get("LNG"))){
                return listCar.get(i);
            }
        }
        return null;
    }
    //地图覆盖物点击事件
    @Override
    public boolean onMarkerClick(Marker marker) {
        Logger.d("onMarkerClick");
        Map<String,String> carLocation=getCarByPosition(marker.getPosition().latitude,marker.getPosition().longitude);
        if (null != carLocation) {
            Intent intent = new Intent(mContext, ArroundCarDetailAcitivity.class);
            // The map can be passed as Serializable because every entry in listCar is a HashMap.
            intent.putExtra("data", (Serializable) carLocation);
            startActivity(intent);
        }else{
            Logger.e("此覆盖物没有对应的数据");
        }
        // Returning true marks the marker click as handled.
        return  true;
    }

    @Override
    public void onDismiss(int type,Object result ) {
        // Only type 2 is handled. result is then a station map from the drop-down, and its
        // SITE_NAME and SITE_ID are shown and saved as the dispatch station.
        if(type==2){
            Map<String,String> map= (HashMap)result;
            Logger.d("result="+result);
            Logger.d("map="+map);
            Logger.d("map="+map.get("SITE_NAME"));
            Logger.d("map="+map.get("SITE_ID"));
            //将选中的调度站点保存到本地
            String SITE_NAME = map.get("SITE_NAME");
            tvStation.setText(SITE_NAME);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("dispatch_station_name",SITE_NAME ); //网点名称
            edit.putString("dispatch_station_id",map.get("SITE_ID") ); //网点ID
            edit.commit();
        }
    }

    @Override
    public void onWindowDismiss() {
        // Restores the arrow icon that the station click flipped.
        ivSpinner.setImageResource(R.drawable.icon_spinner);
    }



    /**
     * Handler消息处理
     */
    Handler mHandler = new Handler() {
        // A Handler created without a Looper uses the looper of the thread that builds the
        // fragment, so timer and receiver messages are handled on that thread.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == CANCELWAYBILL) {
                llHandle.setVisibility(View.VISIBLE);
            }else if(msg.what==REFRESHMAPCAR){
                // All overlays are removed before refetching, so old vehicle markers disappear
                // even when the new list is empty or the request fails.
                mBaiduMap.clear();
                getGetcdsCarList();
                getWaybillCancelList();
            }else if(msg.what==REFRESHSITELIST){
                getSiteList();
            }else if(msg.what==REFRESH_LOCATION){
                locateMyself();
            }
        }
    };

    /**
     * Exposes mHandler so other code can post the message codes above, for example CANCELWAYBILL
     * to show the notice.
     */
    public Handler getHandler(){
        return mHandler;
    }

    /**
     * 初始化站点下拉菜单
     * @param data
     */
    private void initMenuData(List<Map<String,String>> data){
        // A new window replaces any earlier one on each call. It is built from the given maps,
        // shows their SITE_NAME values, and reports both dismiss events to this fragment.
        mStationWindow=new SpinnerPopWindow(mContext);
        mStationWindow.setList(data,"SITE_NAME");
        mStationWindow.setDismissListener(this);
        mStationWindow.setWindowDismissListener(this);
    }

    /**
     * 定位监听
     * 自动获取位置
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Every fix updates the position dot; the direction is fixed at 100 rather than taken
            // from the fix.
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locationData);
            // Only the first fix after locateMyself centers the map at zoom 18 and saves the
            // position. getGetcdsCarList later reads the saved longitude and latitude.
            if (isFirstLoc) {
                isFirstLoc = false;
                //根据经纬度向地图中心靠拢
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                //将具体的位置信息保存起来
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("longitude", String.valueOf(location.getLongitude()));
                edit.putString("latitude", String.valueOf(location.getLatitude()));
                edit.putString("current_province", location.getProvince());
                edit.putString("current_city", location.getCity());
                edit.putString("current_district", location.getDistrict());
                edit.putString("current_address", location.getAddrStr());
               // apply writes in the background, unlike the commit used when saving the station.
               edit.apply();
            }
        }
    }

    /**
     * 启动定时器
     * @param time
     */
    private void looper(int time) {
        // With a delay of 0, REFRESHMAPCAR fires at once and then every time minutes; for 10 the
        // period is 600000 ms.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(REFRESHMAPCAR);
            }
        };
        timer.schedule(task, 0, time * 60000);//毫秒(3000=3秒)
    }

    private void reGetSiteList(int time) {
        // Uses the same scheme for REFRESHSITELIST. getSiteList cancels this timer after its first
        // non-empty response.
        siteTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(REFRESHSITELIST);
            }
        };
        siteTimer.schedule(task, 0, time * 60000);//毫秒(3000=3秒)
    }

    /**
     * @param siteName 根据位置名称获取位置的id
     */
    private String getSiteId(String siteName) {
        // Returns "" for an empty name or when no station in listSite has exactly that SITE_NAME;
        // otherwise returns the SITE_ID of the first match.
        if (TextUtils.isEmpty(siteName)) {
            return "";
        }
        if (null != listSite && listSite.size() > 0) {
            for (int i = 0; i < listSite.size(); i++) {
                if (listSite.get(i).get("SITE_NAME").equals(siteName)) {
                    return listSite.get(i).get("SITE_ID");
                }
            }
        }
        return "";
    }
}
