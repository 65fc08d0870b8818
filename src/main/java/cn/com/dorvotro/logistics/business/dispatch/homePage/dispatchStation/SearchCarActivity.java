/*
 * Shows a paged, searchable list of cars fetched from the server and sends a chosen car on to plan
 * creation or driver rebinding. Page-one reloads come from onResume, pull-to-refresh, the cancel
 * button and a spinner choice, through listRefresh; the search key repeats the same steps inline.
 * Each reload clears listCar, resets mPageNo and calls serachCar, while loadMore only raises the
 * page so results are appended. listCar is shared in place with SearchCarAdapter, so every change
 * is followed by notifyDataSetChanged. Messages that other classes post through getHandler carry a
 * car map, and mHandler turns them into child activities whose results are handled in
 * onActivityResult.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.SearchCarAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.BindDriverActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.CreatePlanActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.SpinnerPopWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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

/**
 * @description:搜索车辆
 */

public class SearchCarActivity  extends BaseActivity implements TextWatcher ,TextView.OnEditorActionListener,UltimateRecyclerView.OnLoadMoreListener,SwipeRefreshLayout.OnRefreshListener, SpinnerPopWindow.OnSpinnerDismissListener {

    @ViewInject(R.id.btnLeft)
    TextView btnLeft; //左按钮
    @ViewInject(R.id.tvTitle)
    TextView tvTitle; //标题
    @ViewInject(R.id.etSerach)
    EditText etSerach; //编辑框
    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler; //recycler控件
    @ViewInject(R.id.tvCancel)
    TextView tvCancel; //取消
    @ViewInject(R.id.tvCarAttr)
    TextView tvCarAttr; //车辆属性
    @ViewInject(R.id.ivSpinner)
    ImageView ivSpinner;
    @ViewInject(R.id.llCarAttr)
    LinearLayout llCarAttr; //下拉标题

    private SharedPreferences sp;
    private CommonTools tools;
    private MaterialDialog mDialog;
    /**
     * Last submitted search text; it changes only on the search key or cancel, so typing alone
     * never alters the query, and empty means no CARNUMBER filter.
     */
    private String key = "";
    private SearchCarAdapter mAdapter;
    /**
     * One-based page number sent as CURRENTPAGE; set to 1 by every reload and raised by loadMore.
     */
    int mPageNo=1;
    private SpinnerPopWindow mStationWindow;
    private List<Map<String,String>> listCarType = new ArrayList<>();
    public static final int CREANPLANACTIVITY = 7001;
    /**
     * Selected car attribute ID from listCarType; the default 6 is the 全部 entry, for which
     * serachCar sends no ISSOCIALCAR.
     */
    private int searchCarType = 6;
    /**
     * Backing list of SearchCarAdapter; it is cleared and appended in place, never replaced,
     * because the adapter holds this same instance.
     */
    private List<Map<String, String>> listCar = new ArrayList<>();
    public static final int ADDTEMPRORARYCAR = 6001;
    public static final int CHANGEDRIVERRORARYCAR = 6002;

    public static final int CHOOSEDRIVER_STARTACTIVITY = 7002;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the activity, and code holding it can hand car maps to the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==ADDTEMPRORARYCAR){
                Map<String, String> entity = (Map<String, String>) msg.obj;
                // A non-zero EXECUTIONSTATUS sends the user to the busy-car dialog instead of plan
                // creation.
                if(Integer.valueOf(entity.get("EXECUTIONSTATUS")) == 0){
                    // When the util check on CARID and DRIVERID fails, an alert tells the user the
                    // car's information is incomplete.
                    if(util.isTogetherCarIdAndDriverId(entity.get("CARID"),entity.get("DRIVERID"))){
                        Intent intent = new Intent(SearchCarActivity.this,CreatePlanActivity.class);
                        intent.putExtra("CREATEPLANSTRING","CREATEPLAN_TEMPORARYCAR");
                        intent.putExtra("entity",(Serializable)entity);
                        // Uses CREANPLANACTIVITY so onActivityResult can close this screen after a
                        // plan is created.
                        startActivityForResult(intent,CREANPLANACTIVITY);
                    }else{
                        util.getAlertDialog(SearchCarActivity.this,"该车辆的信息不完整。建议您更换车辆。").show();
                    }
                }else{
                    showAlertPhoneDialog(entity.get("CARNUMBER"),entity.get("DRIVERREALNAME"),entity.get("DRIVERMOBILE"));
                }
            }else if(msg.what == CHANGEDRIVERRORARYCAR){
                Map<String, String> entity = (Map<String, String>) msg.obj;
                // The CHOOSEDRIVER_STARTACTIVITY result is not examined; when the user comes back,
                // onResume reloads page one, which picks up any rebinding.
                Intent intent = new Intent(SearchCarActivity.this,BindDriverActivity.class);
                intent.putExtra("FROM_BINDDRIVERACTIVITY",BindDriverActivity.SEARCH_STATIONCAR);
                intent.putExtra("entity",(Serializable)entity);
                startActivityForResult(intent,CHOOSEDRIVER_STARTACTIVITY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_temory_car_activity);
        x.view().inject(this);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again after every return from a child activity,
        // so the list is always reloaded from page one.
        listRefresh();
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
        // Only a successful plan creation closes this screen, passing RESULT_OK on to its own
        // caller.
        if(resultCode == RESULT_OK && requestCode == CREANPLANACTIVITY){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Event(value = {R.id.btnLeft,R.id.tvCancel,R.id.llCarAttr},
            type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                // The back button also reports RESULT_OK, so callers cannot tell it apart from a
                // created plan.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tvCancel:
                // Clearing key before listRefresh makes the reload ask for all cars of the current
                // attribute.
                key = "";
                etSerach.setText(key);
                tvCancel.setVisibility(View.GONE);
                listRefresh();
                break;
            case R.id.llCarAttr:
                // mStationWindow is built in initMenuData during init; the guard only protects
                // against clicks before that.
                if(mStationWindow == null){
                    return;
                }
                // The reversed arrow marks the open popup; onDismiss switches it back when a
                // choice arrives.
                ivSpinner.setImageResource(R.drawable.icon_spinner_blue_rev);
                mStationWindow.showSpinnerAsDropDown(llCarAttr,0,0);
                break;
        }
    }

    @Override
    public void onRefresh() {
        listRefresh();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastPosition){
        // The page is raised before the request, and the stored key and searchCarType are reused,
        // so later pages match the filter of page one.
        mPageNo++;
        //开始查询数据
        serachCar(key,searchCarType);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The cancel button is shown only while the box has text, including text set by code.
        if(editable.length()>0){
            tvCancel.setVisibility(View.VISIBLE);
        }else{
            tvCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action commits the typed text; other editor actions return false and
        // are left to the system.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            key = etSerach.getText().toString().trim();
            Logger.d("onEditorAction");
            // Same reset as listRefresh, but key is read from the box first.
            listCar.clear();
            mAdapter.notifyDataSetChanged();
            mPageNo=1;
            serachCar(key,searchCarType);

            util.hideShowKeyboard(this);
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss(int position, Object object) {
        // Acts only when the popup reports position 2; the object is then read as a listCarType
        // map. Choosing 合同, for example, shows that name and sets searchCarType to 2 before
        // reloading.
        if(position == 2) {
            ivSpinner.setImageResource(R.drawable.icon_spinner_blue);
            Map<String,String> map = (HashMap)object;
            tvCarAttr.setText(map.get("NAME"));
            searchCarType = Integer.valueOf(map.get("ID"));
            listRefresh();
        }
    }

    /**
     * Posts one page request and appends its rows to listCar; callers must set mPageNo and, for a
     * fresh search, clear listCar first.
     */
    private void serachCar(final String CARNUMBER,int ISSOCIALCAR) {
        String url = getResources().getString(R.string.server_url) + "api/wlpt/car/getCarList?";
        RequestParams params = new RequestParams(url);
        // Credentials are read from mSPuserInfo on every call, so the request uses whatever is
        // stored at that moment.
        params.addBodyParameter("USERNAME",mSPuserInfo.getString("phone",null));
        params.addBodyParameter("PASSWORD",mSPuserInfo.getString("password",null));
        params.addBodyParameter("CURRENTPAGE", mPageNo + "");
        // Fixed page size of 40 rows per request.
        params.addBodyParameter("SHOWCOUNT", 40 + "");
        if(!TextUtils.isEmpty(CARNUMBER))
            params.addBodyParameter("CARNUMBER", CARNUMBER);
        // The value 6 (全部) leaves the attribute out so the server applies no type filter; IDs 0 to
        // 5 are sent as they are.
        if(ISSOCIALCAR!=6)
            params.addBodyParameter("ISSOCIALCAR", ISSOCIALCAR + "");
        NetworkCallBack networkCallBack = new NetworkCallBack(this);
        util.setNetworkFeedback(this, networkCallBack, mDialog, "正在获取数据...");
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String data) {
                // The loading dialog is closed before parsing, so a JSON error below cannot leave
                // it open.
                mDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing state or message field throws JSONException, which is only
                    // printed, and the list stays as it was.
                    String state = jsonObject.getString("state");
                    String message = jsonObject.getString("message");
                    if ("1".equals(state)) {
                        List<Map<String,String>> list  = new ArrayList<>();
                        Map<String,String> map;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for(int i = 0;i<jsonArray.length();i++){
                            map = new HashMap<>();
                            JSONObject json = jsonArray.getJSONObject(i);
                            // Every field of a row is copied as a string, with "" as the fallback
                            // passed to CommonTools.judgeNull, so the adapter and mHandler read
                            // plain string maps.
                            Iterator it = json.keys();
                            while (it.hasNext()){
                                String key = (String) it.next();
                                String value = CommonTools.judgeNull(json,key,"");
                                map.put(key,value);
                            }
                            list.add(map);
                        }
                        if(list.size()>0){
                            recycler.hideEmptyView();
                            listCar.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                        // An empty first page shows the empty view and a toast; an empty later
                        // page changes nothing, so loading more past the end is silent.
                        if(list.size()==0&&mPageNo==1){
                            mAdapter.notifyDataSetChanged();
                            recycler.showEmptyView();
                            util.showToast(SearchCarActivity.this,"无此车辆");
                        }
                    } else {
                        util.showToast(SearchCarActivity.this,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * mDialog and mAdapter must exist before onResume calls listRefresh, which the lifecycle
     * ensures since onCreate runs first.
     */
    private void init() {
        tvTitle.setText("查找车辆");
        mDialog = util.getLoadingDialog(this);
        tools = new CommonTools(this);
        mAdapter = new SearchCarAdapter(this,listCar);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setDefaultOnRefreshListener(this);
        recycler.setOnLoadMoreListener(this);
        recycler.setAdapter(mAdapter);
        // Starts with the empty view showing until the first page arrives.
        recycler.showEmptyView();
        etSerach.addTextChangedListener(this);
        etSerach.setOnEditorActionListener(this);
        initMenuData();
    }

    /**
     * Exposes mHandler so other classes can post ADDTEMPRORARYCAR or CHANGEDRIVERRORARYCAR
     * messages with a car map as obj.
     */
    public Handler getHandler(){
        return mHandler;
    }

    /**
     * Reloads from page one with the current key and attribute, dropping all appended pages.
     */
    void listRefresh(){
        listCar.clear();
        mAdapter.notifyDataSetChanged();
        mPageNo=1;
        serachCar(key,searchCarType);
    }

    /**
     * Builds the seven attribute choices; each ID string is parsed into searchCarType by
     * onDismiss, and ID 6 means no filter.
     */
    private void initMenuData() {
        Map<String, String> map;
        map = new HashMap<>();
        map.put("NAME", "自营");
        map.put("ID", "0");
        Map<String, String> map1 = new HashMap<>();
        map1.put("NAME", "挂靠");
        map1.put("ID", "1");
        Map<String, String> map2 = new HashMap<>();
        map2.put("NAME", "合同");
        map2.put("ID", "2");
        Map<String, String> map3 = new HashMap<>();
        map3.put("NAME", "包月");
        map3.put("ID", "3");
        Map<String, String> map4 = new HashMap<>();
        map4.put("NAME", "包天");
        map4.put("ID", "4");
        Map<String, String> map5 = new HashMap<>();
        map5.put("NAME", "临请");
        map5.put("ID", "5");
        Map<String, String> map6 = new HashMap<>();
        map6.put("NAME", "全部");
        map6.put("ID", "6");
        listCarType.add(map);
        listCarType.add(map1);
        listCarType.add(map2);
        listCarType.add(map3);
        listCarType.add(map4);
        listCarType.add(map5);
        listCarType.add(map6);
        mStationWindow = new SpinnerPopWindow(this);
        mStationWindow.setList(listCarType, "NAME");
        mStationWindow.setDismissListener(this);
    }

    /**
     * Called for a car whose EXECUTIONSTATUS is non-zero; onAny fires for every dialog action, but
     * only the positive button opens the call dialog through tools, using the driver's mobile and
     * name.
     */
    private void showAlertPhoneDialog(String CARNUMBER, final String DRIVERREALNAME, final String DRIVERMOBILE) {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content(CARNUMBER+"正在执行任务，无法派单。请联系司机并让他及时完成任务。")
                .positiveText("拨打司机电话")
                .backgroundColor(getResources().getColor(R.color.white))
                .contentColor(getResources().getColor(R.color.text_color_black1))
                .titleColor(getResources().getColor(R.color.black))
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(which == DialogAction.POSITIVE){
                            tools.makeCallDialog(SearchCarActivity.this,DRIVERMOBILE,DRIVERREALNAME);
                        }
                    }
                })
                .show();
    }
}
