/*
 * Lets the user pick one car from two fragment lists and submits it, with a line id and a station
 * id, to the server's preCar endpoint. onCreate injects the views and then calls init, which takes
 * the line bean and search radius from the launching Intent and the station id from shared
 * preferences, then shows the standby fragment; the tab strip swaps between the standby and inflow
 * fragments. Messages posted to mHandler (exposed through getHandler) carry a car map whose CARID
 * becomes carId and are forwarded to a fragment if it is currently added. The commit button checks
 * carId, lineId and stationId before preCar posts them, and a state of "1" in the reply returns
 * RESULT_OK to the caller.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseFragmentActivity;
import cn.com.dorvotro.logistics.entity.CarRousterBeanPo;
import cn.com.dorvotro.logistics.fragment.PreCarInflowFragment;
import cn.com.dorvotro.logistics.fragment.PreCarStandbyFragment;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gigamole.navigationtabstrip.NavigationTabStrip;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddPreCarActivity extends BaseFragmentActivity implements NavigationTabStrip.OnTabStripSelectedIndexListener{

    @ViewInject(R.id.ntsTab)
    NavigationTabStrip ntsTab; // 标题导航
    @ViewInject(R.id.tvLineName)
    TextView tvLineName;

    private MaterialDialog mDialog;
    private PreCarStandbyFragment carStandbyFragment;
    private PreCarInflowFragment carInflowFragment;
    /**
     * Line data passed in as the "data" extra; stays null if the caller sent none, which also
     * leaves lineId null.
     */
    private CarRousterBeanPo bean;
    private SharedPreferences sp;
    private String stationId;
    private String lineId;
    /**
     * Set only by mHandler messages or setCarId; stays null until then, so commit is refused.
     */
    private String carId;
    /**
     * Search radius from the Intent; 0 means the extra was missing.
     */
    private int mKilm;

    /**
     * Intent extra key for the radius; getIntExtra falls back to 0 when the key is absent, which
     * init reports as an error.
     */
    public static final String ADDPRECARACTIVITY_SEARCHSTATIONKILM="ADDPRECARACTIVITY_SEARCHSTATIONKILM";

    /**
     * Index values taken by setFragment; onEndTabSelected maps tab position 0 and 1 to them.
     */
    public static final int FRAGMENT_CARSTANDBY=0;
    public static final int FRAGMENT_CARINFLOW=1;

    public static final int ONCLICKCARITEM=5001;//点击车辆列表子项item
    public static final int ONCLICKCARSTANDBYITEM=5002;//点击车辆列表子项item

    /**
     * Runs on the main thread, so fragment handlers and carId are touched from one thread only.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==ONCLICKCARITEM){
                @SuppressWarnings("unchecked")
                Map<String,Object> po = (Map<String, Object>) msg.obj;
                // A map without a CARID entry sets carId to null, which the commit check then
                // rejects.
                AddPreCarActivity.this.carId=(String) po.get("CARID");
                // Because setFragment uses replace on a single container, at most one of the two
                // fragments is added at a time; isAdded skips the notice when the other tab is
                // showing.
                if (carStandbyFragment.isAdded()){
                    carStandbyFragment.getmHandler().sendEmptyMessage(PreCarStandbyFragment.DISPATCHNITEMCLIK);
                }
            }

            else if (msg.what==ONCLICKCARSTANDBYITEM){
                @SuppressWarnings("unchecked")
                Map<String,Object> po = (Map<String, Object>) msg.obj;
                // Same car-id handling as above, but the notice goes to the inflow fragment
                // instead.
                AddPreCarActivity.this.carId=(String) po.get("CARID");
                if (carInflowFragment.isAdded()){
                    carInflowFragment.getmHandler().sendEmptyMessage(PreCarInflowFragment.DISPATCHNITEMCLIK);
                }
            }
        }
    };

    /**
     * 初始化
     */
    private void init(){
        mDialog= util.getLoadingDialog(this);
        // The missing-bean and zero-radius alerts only warn; init carries on and the screen stays
        // open.
        bean=(CarRousterBeanPo) getIntent().getSerializableExtra("data");
        mKilm=getIntent().getIntExtra(ADDPRECARACTIVITY_SEARCHSTATIONKILM,0);
        if (bean!=null){
            tvLineName.setText(bean.getLineName());
            lineId=bean.getLineId();
        }else {
            util.getAlertDialog(mBaseActivityContext,"线路名称为空。请重新进入此页面。").show();
        }
        if (mKilm==0){
            util.getAlertDialog(mBaseActivityContext,"站点范围为空。请重新进入此页面。").show();
        }

        sp=getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        // Falls back to an empty string, so a missing preference is caught by the
        // TextUtils.isEmpty check before submit.
        stationId=sp.getString("dispatch_station_id","");

        ntsTab.setOnTabStripSelectedIndexListener(this);
        ntsTab.setTabIndex(0);
        // Both fragments are built once and reused, so switching tabs keeps the same instances
        // that mHandler notifies.
        carStandbyFragment=new PreCarStandbyFragment();
        carInflowFragment=new PreCarInflowFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, carStandbyFragment)
                .commit();
    }


    /**
     * 切换Fragment
     * @param index
     */
    private void setFragment(int index){
        // Any index other than 0 or 1 leaves the container unchanged.
        switch (index){
            case FRAGMENT_CARSTANDBY:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, carStandbyFragment)
                        .commitAllowingStateLoss();
                break;
            case FRAGMENT_CARINFLOW:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, carInflowFragment)
                        .commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTabSelected(String title, int index) {
    }
    @Override
    public void onEndTabSelected(String title, int index) {
        switch (index){
            case 0:
                Log.d("onEndTabSelected--",0+"");
                setFragment(FRAGMENT_CARSTANDBY);
                break;
            case 1:
                Log.d("onEndTabSelected--",1+"");
                setFragment(FRAGMENT_CARINFLOW);
                break;
            default:
                break;
        }
    }



    /**
     * 提交前置车辆
     */
    private void preCar(){
        // The trailing "?" is part of the URL; all fields go in the request body instead.
        String url = getString(R.string.server_url)+"api/wlpt/driver/preCar"+"?";
        RequestParams params = new RequestParams(url);
        // Phone and password come from the mSPuserInfo preferences and may be null if never
        // stored.
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD",mSPuserInfo.getString("password", null));
        params.addBodyParameter("SITE_ID",stationId);//站点ID
        params.addBodyParameter("LINE_ID",lineId);//线路ID
        params.addBodyParameter("CAR_ID",carId);//车辆ID

        // util.setNetworkFeedback links the callback to the loading dialog with the "submitting"
        // text; the success path dismisses the dialog itself before parsing.
        NetworkCallBack callBack=new NetworkCallBack(this);
        util.setNetworkFeedback(this,callBack,mDialog,"正在提交...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                mDialog.dismiss();
                try {
                    JSONObject jObj=new JSONObject(result);
                    // getString throws JSONException when state, code or message is missing, so
                    // such a reply goes to the parse-error alert instead of being treated as a
                    // failure.
                    String state=jObj.getString("state");
                    String code=jObj.getString("code");
                    String message=jObj.getString("message");

                    // Only the string "1" counts as success; any other state shows the server's
                    // message and keeps the screen open for another try.
                    if ("1".equals(state)){
                        util.showToast(AddPreCarActivity.this,"操作成功");
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        util.getAlertDialog(mBaseActivityContext,message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.getAlertDialog(mBaseActivityContext,"解析错误,"+e.getMessage()).show();
                }
            }
        });
    }


    // 监听
    @Event(type = View.OnClickListener.class,value = {R.id.btnLeft,R.id.btnCommit})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.btnLeft:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.btnCommit:
                // Checks run in this order and stop at the first empty value, so only one alert
                // shows per tap.
                if (TextUtils.isEmpty(carId)){
                    util.getAlertDialog(mBaseActivityContext,"请选择车辆").show();
                    return;
                }
                if (TextUtils.isEmpty(lineId)){
                    util.getAlertDialog(mBaseActivityContext,"线路id不能为空。").show();
                    return;
                }
                if (TextUtils.isEmpty(stationId)){
                    util.getAlertDialog(mBaseActivityContext,"您尚未选择站点").show();
                    return;
                }
                preCar();
                break;
            default:
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_pre_car);
        // Injection must come before init, because init writes to tvLineName and ntsTab.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Replacing the handler means later messages skip the car-id handling above.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    /**
     * Returns the radius read from the Intent, or 0 if it was missing.
     */
    public int getKilm() {
        return mKilm;
    }


}
