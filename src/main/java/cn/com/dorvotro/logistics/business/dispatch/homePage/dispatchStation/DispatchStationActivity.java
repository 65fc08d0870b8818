/*
 * Hosts three car-list fragments under a tab strip and a search-radius drop-down for the dispatch
 * station stored in preferences. init shows the station name, builds the radius menu (3, 5, 10 and
 * 15 km) and puts the roster fragment in the shared container; tab selections then replace it with
 * the standby or inflow fragment. Picking a radius in the pop-up updates mKilm, which callers read
 * through getmKilm, and asks whichever of the standby and inflow fragments is currently added to
 * refresh. The same refresh runs when SearchCarActivity, started from the right header button,
 * comes back with RESULT_OK.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseFragmentActivity;
import cn.com.dorvotro.logistics.fragment.CarInflowFragment;
import cn.com.dorvotro.logistics.fragment.CarRosterFragment;
import cn.com.dorvotro.logistics.fragment.CarStandbyFragment;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.view.SpinnerPopWindow;

import com.gigamole.navigationtabstrip.NavigationTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 调度站点Activity
 */
public class DispatchStationActivity extends BaseFragmentActivity implements NavigationTabStrip.OnTabStripSelectedIndexListener,
        SpinnerPopWindow.OnSpinnerDismissListener,SpinnerPopWindow.OnSpinnerWindowDismissListener{

    @ViewInject(R.id.tvDispatchStation)
    TextView tvDispatchStation; // 调度站点标题
    @ViewInject(R.id.ntsTab)
    NavigationTabStrip ntsTab; // 标题导航
    @ViewInject(R.id.llStation)
    LinearLayout llStation; //调度站点距离
    @ViewInject(R.id.tvStationRound)
    TextView tvStationRound;
    @ViewInject(R.id.ivSpinner)
    ImageView ivSpinner;

    private SharedPreferences sp;
    private List<Map<String,String>> menuData;
    private SpinnerPopWindow mStationWindow;// 弹出框列表
    private CarRosterFragment carRosterFragment;
    private CarStandbyFragment carStandbyFragment;
    private CarInflowFragment carInflowFragment;

    /**
     * Starts at 3 to match the first menu entry; later set only from the menu ID values or
     * setmKilm.
     */
    public int mKilm=3; // km

    /**
     * Index values used by setFragment; onEndTabSelected maps tab positions 0–2 to them one for
     * one.
     */
    public static final int FRAGMENT_CARROSTER=0;
    public static final int FRAGMENT_CARSTANDBY=1;
    public static final int FRAGMENT_CARINFLOW=2;

    /**
     * Request code for SearchCarActivity, checked in onActivityResult.
     */
    public static final int ADDTEMPORARY_ACTIVITY=7001;

    // 监听
    @Event(type = View.OnClickListener.class,value = {R.id.btnLeft,R.id.llStation,R.id.llRight})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.btnLeft:
                finish();
                break;
            case R.id.llStation: // 调度站点
                // The arrow is flipped while the pop-up is open and set back in onWindowDismiss.
                ivSpinner.setImageResource(R.drawable.icon_spinner_rev);
                mStationWindow.showSpinnerAsDropDown(llStation,0,0);
                break;
            case R.id.llRight:
                Intent intent=new Intent(this, SearchCarActivity.class);
                startActivityForResult(intent,ADDTEMPORARY_ACTIVITY);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_dispatch_station);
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
        // Cancelled or failed results are ignored; only RESULT_OK with ADDTEMPORARY_ACTIVITY
        // refreshes the lists.
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case ADDTEMPORARY_ACTIVITY://添加临时车辆返回
                       listRefesh();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    // 站点列表点击时间的监听
    @Override
    public void onDismiss(int navCode, Object mOjb) {
        // Only navCode 2 is handled; the object is cast to the HashMap entries built in
        // initMenuData.
        if (navCode == 2) {
            HashMap<String, String> map = (HashMap<String, String>) mOjb;
            tvStationRound.setText("站点范围<"+map.get("VALUE"));
            // For example, picking "10km" puts "10" here, so mKilm becomes 10 and the label reads
            // "站点范围<10km"; this parse relies on every menu ID being numeric.
            mKilm=Integer.valueOf(map.get("ID"));
            listRefesh();
        }
    }

    @Override
    public void onWindowDismiss() {
        ivSpinner.setImageResource(R.drawable.icon_spinner);
    }

    @Override
    public void onStartTabSelected(String title, int index) {
    }
    @Override
    public void onEndTabSelected(String title, int index) {
        switch (index){
            case 0:
                Log.d("onEndTabSelected--",0+"");
                setFragment(FRAGMENT_CARROSTER);
                break;
            case 1:
                Log.d("onEndTabSelected--",1+"");
                setFragment(FRAGMENT_CARSTANDBY);
                break;
            case 2:
                Log.d("onEndTabSelected--",2+"");
                setFragment(FRAGMENT_CARINFLOW);
                break;
            default:
                break;
        }
    }
    /**
     * 初始化
     */
    private void init(){
        sp=getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        // Shows "——" in brackets when no station name has been stored.
        tvDispatchStation.setText("("+sp.getString("dispatch_station_name","——")+")");

        ntsTab.setOnTabStripSelectedIndexListener(this);
        ntsTab.setTabIndex(0);

        initMenuData();
        mStationWindow=new SpinnerPopWindow(this);
        // The pop-up shows each map's VALUE text, while onDismiss reads its ID.
        mStationWindow.setList(menuData,"VALUE");
        mStationWindow.setDismissListener(this);
        mStationWindow.setWindowDismissListener(this);

        // Each fragment is created once and reused on every tab switch, so listRefesh reaches the
        // same instances.
        carRosterFragment=new CarRosterFragment();
        carStandbyFragment=new CarStandbyFragment();
        carInflowFragment=new CarInflowFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, carRosterFragment)
                .commit();
    }

    /**
     * 初始化站点范围列表
     */
    private void initMenuData(){
        // The ids and des arrays must keep the same length and order, since index i pairs them
        // into one entry.
        menuData=new ArrayList<Map<String,String>>();

        String[] ids=new String[]{"3","5","10","15"};
        String[] des=new String[]{"3km","5km","10km","15km"};
        for (int i=0; i<ids.length; i++){
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID",ids[i]);
            map.put("VALUE",des[i]);
            menuData.add(map);
        }
    }

    /**
     * 切换Fragment
     * @param index
     */
    private void setFragment(int index){
        // Any other index leaves the container as it is; commitAllowingStateLoss lets a switch go
        // through even after state has been saved.
        switch (index){
            case FRAGMENT_CARROSTER:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, carRosterFragment)
                        .commitAllowingStateLoss();
                break;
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

    public int getmKilm() {
        return mKilm;
    }

    public void setmKilm(int mKilm) {
        this.mKilm = mKilm;
    }

    /**
     * 刷新两个列表
     */
    private void listRefesh(){
        if (carStandbyFragment.isAdded()){
            carStandbyFragment.getmHandler().sendEmptyMessage(CarStandbyFragment.LISTREFESH_ACTIVITY);
        }
        if (carInflowFragment.isAdded()){
            carInflowFragment.getmHandler().sendEmptyMessage(CarInflowFragment.LISTREFESH_ACTIVITY);
        }

    }

}
