/*
 * Shows the cars of drivers under the dispatcher's site, 40 per page, in an UltimateRecyclerView,
 * with an optional search key. getAwaitDriverCarList sends the request, and its success callback
 * passes the JSON to setCarData, which appends rows to listCars, the list the adapter shares.
 * Pull-to-refresh, a search, clearing the search and a successful driver binding all go through
 * listRefresh, which empties the list and starts again at page 1, while scrolling to the end
 * fetches the next page. Row actions arrive as messages on mHandler and open the matching screen.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage;

import android.content.Intent;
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.StationCarAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.CarTaskActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchWaybillActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.CreatePlanActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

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
 * Acts as its own text watcher, editor-action listener, load-more listener and refresh listener,
 * all registered in init.
 */
public class StationCarsActivity extends BaseActivity implements TextWatcher,
        TextView.OnEditorActionListener, UltimateRecyclerView.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.tvTitle)
    TextView   tvTitle;

    @ViewInject(R.id.btnLeft)
    TextView   btnLeft;

    @ViewInject(R.id.etSerach)
    EditText   etSerach;

    @ViewInject(R.id.tvCancel)
    TextView   tvCancel;

    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;


    /**
     * These four values are matched against msg.what in mHandler, and the first two act only when
     * the car is idle or has arrived.
     */
    public final static int DISPATCHNITEMCLIK = 6001; //指定运单ItemView 的点击自定义序号
    public final static int CREATENITEMCLIK = 6002; //创建运单ItemView 的点击自定义序号
    public final static int ITEMDETAILCLIK = 6003;  //去任务详情ItemView 的点击自定义序号
    public final static int ITEMCHANDRICLIK = 6004; //去绑定司机ItemView 的点击自定义序号
    /**
     * Request code for BindDriverActivity; onActivityResult reloads the list only when this code
     * comes back with RESULT_OK.
     */
    public final static int CHOOSEDRIVER_STARTACTIVITY = 7001; //司机绑定完成返回页，页面回值

    /**
     * Values of a row's EXECUTIONSTATUS after parsing; any other status blocks both dispatching a
     * waybill and creating a plan.
     */
    public final static int CARSTATUSEMTY = 0;   //空闲
    public final static int CARSTATUSARRIVE = 3; //到达

    private StationCarAdapter mAdapter;
    private MaterialDialog mDialog;


    /**
     * Search filter sent as carInfoKey; null or empty means no filter. It is set by the keyboard
     * search action and emptied by the cancel button.
     */
    private String key;
    /**
     * 1-based page number sent as CURRENTPAGE; loadMore raises it and listRefresh resets it to 1.
     */
    int mPageNo = 1;
    /**
     * The same list instance is handed to StationCarAdapter, so clearing or appending here is what
     * the adapter shows after notifyDataSetChanged.
     */
    private List<Map<String,String>> listCars = new ArrayList<>();

   /**
    * Built without an explicit Looper while the activity is constructed, so it binds to that
    * thread's looper and handleMessage runs on it, where starting activities and showing toasts
    * can happen.
    */
   Handler mHandler = new Handler(){
       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           // msg.obj must be one car row as a Map<String, String>; the cast is unchecked.
           Map<String, String> carMap = (Map<String, String>) msg.obj;
           //车辆为空闲和到达状态可以被指令运单，否则不行
           if (msg.what == DISPATCHNITEMCLIK) {

               // EXECUTIONSTATUS must be numeric text, because Integer.valueOf throws on null or
               // non-numbers; for example "0" or "3" opens the dispatch screen, while "1" only
               // shows the toast.
               if(Integer.valueOf(carMap.get("EXECUTIONSTATUS")) == CARSTATUSEMTY ||
                       Integer.valueOf(carMap.get("EXECUTIONSTATUS")) == CARSTATUSARRIVE){
                   Intent intent = new Intent(StationCarsActivity.this, DispatchWaybillActivity.class);
                   intent.putExtra("DISPATCHWAYBILLSTRING", "DISPATCHWAYBIL_STATIONCAR");
                   intent.putExtra("data", (Serializable) carMap);
                   startActivity(intent);
               }else{
                   util.showToast(StationCarsActivity.this,"车辆正在执行任务，不能被指派。");
               }
           }
           //车辆为空闲和到达状态可以被创建运单，否则不行
           if (msg.what == CREATENITEMCLIK) {

               if(Integer.valueOf(carMap.get("EXECUTIONSTATUS")) == CARSTATUSEMTY ||
                       Integer.valueOf(carMap.get("EXECUTIONSTATUS")) == CARSTATUSARRIVE){
                   Intent intent = new Intent(StationCarsActivity.this, CreatePlanActivity.class);
                   intent.putExtra("CREATEPLANSTRING", "CREATEPLAN_STATIONCAR");
                   intent.putExtra("entity",(Serializable)carMap);
                   startActivity(intent);
               }else{
                   util.showToast(StationCarsActivity.this,"车辆正在执行任务，不能被创建运单。");
               }
           }

           if(msg.what == ITEMDETAILCLIK){
               Intent intent = new Intent(StationCarsActivity.this, CarTaskActivity.class);
               intent.putExtra("CARTASKSTRING", "CARTASK_STATIONCAR");
               intent.putExtra("entity",(Serializable)carMap);
               startActivity(intent);
           }

           // Started for a result so that a successful binding triggers a reload through
           // onActivityResult.
           if(msg.what == ITEMCHANDRICLIK){
               Intent intent = new Intent(StationCarsActivity.this,BindDriverActivity.class);
               intent.putExtra("FROM_BINDDRIVERACTIVITY", BindDriverActivity.FROM_STATIONCAR);
               intent.putExtra("entity",(Serializable)carMap);
               startActivityForResult(intent,CHOOSEDRIVER_STARTACTIVITY);
           }
       }
   };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_cars);
        // Injection has to follow setContentView so the @ViewInject fields find their views and
        // the @Event click handler is bound.
        x.view().inject(this);
        // init has to run before the first fetch, because the request callback dismisses mDialog
        // and setCarData notifies mAdapter.
        init();

        getAwaitDriverCarList();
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
        // Both the result code and the request code must match; a cancelled binding leaves the
        // current rows as they are.
        if(resultCode == RESULT_OK && requestCode == CHOOSEDRIVER_STARTACTIVITY){
            listRefresh();
        }
    }

    @Override
    public void onRefresh() {
        listRefresh();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // For example, after page 1 has loaded, this asks for page 2, and setCarData appends those
        // rows instead of replacing them.
        mPageNo ++;
        getAwaitDriverCarList();
    }

    @Event(value = {R.id.btnLeft,R.id.tvCancel}, type = View.OnClickListener.class)
    private void click(View view){
        switch (view.getId()){
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tvCancel:
                // The key is cleared before listRefresh so the new request leaves out carInfoKey
                // and returns the unfiltered list.
                key = "";
                etSerach.setText("");
                tvCancel.setVisibility(View.GONE);
                listRefresh();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing only shows or hides the cancel button; no query runs until the keyboard search
        // action.
        if(s.length() > 0){
            tvCancel.setVisibility(View.VISIBLE);
        }else{
            tvCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes only the search action; other IME actions return false and fall
        // through to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            key = etSerach.getText().toString().trim();
            Logger.d("onEditorAction");
            listRefresh();
            util.hideShowKeyboard(this);

            return true;
        }
        return false;
    }

    /**
     * 获取站点下属司机的车辆列表数据
     */
    private void getAwaitDriverCarList() {
        String url = getString(R.string.server_url) + "api/wlpt/driver/getSiteDriverCarList?";
        RequestParams params = new RequestParams(url);
        // Credentials come from mSPuserInfo, which BaseActivity provides; the site ID defaults to
        // an empty string when it is absent.
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("SITE_ID", mSPuserInfo.getString("dispatch_station_id", ""));
        params.addBodyParameter("CURRENTPAGE", String.valueOf(mPageNo));
        params.addBodyParameter("SHOWCOUNT", String.valueOf(40));
        // An empty key adds no filter parameter, so the server receives only the paging fields.
        if(!TextUtils.isEmpty(key)){
            params.addBodyParameter("carInfoKey",key);
        }
        NetworkCallBack networkCallBack = new NetworkCallBack(this);
        util.setNetworkFeedback(this, networkCallBack, mDialog, "加载中...");
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String returnContent) {
                // The dialog is dismissed before parsing, so it closes even when setCarData later
                // fails on the JSON.
                mDialog.dismiss();
                setCarData(returnContent);
            }
        });
    }

    private void init(){
        tvTitle.setText("站点下属车辆");
        mDialog = util.getLoadingDialog(this);
        mAdapter = new StationCarAdapter(this, listCars);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setOnLoadMoreListener(this);
        recycler.reenableLoadmore();
        recycler.setDefaultOnRefreshListener(this);
        recycler.setAdapter(mAdapter);
        etSerach.addTextChangedListener(this);
        etSerach.setOnEditorActionListener(this);
    }

    /**
     * The adapter is notified right after clearing so old rows disappear at once, before the
     * page-1 response arrives.
     */
    private void listRefresh(){
        listCars.clear();
        mAdapter.notifyDataSetChanged();
        mPageNo = 1;
        getAwaitDriverCarList();
    }
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 填充车辆数据
     *
     * @param json
     */
    private void setCarData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String state = jsonObject.getString("state");
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Only state "1" is treated as success; any other state just logs and leaves the list
            // unchanged.
            if ("1".equals(state)) {
                List<Map<String, String>> list = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<>();//新建一个Map的子类
                    JSONObject value = jsonArray.getJSONObject(i);//取出JSONArray中的值
                    // Each key of a car object becomes a string entry, read through
                    // CommonTools.judgeNull with "" as the fallback.
                    Iterator it = value.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        map.put(key, CommonTools.judgeNull(value, key, ""));//向map中填充数据
                    }
                    list.add(map);
                }
                // Rows are appended, never replacing the list, so later pages build on earlier
                // ones.
                if(list.size() > 0){
                    recycler.hideEmptyView();
                    listCars.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                // The empty view appears only when the first page is empty; an empty later page
                // keeps the rows already shown.
                if(list.size() == 0 && mPageNo == 1){
                    recycler.showEmptyView();
                }
            } else {
                Logger.d("getComingDriverCarList","failed");
            }
        } catch (JSONException e) {
            // A malformed response dismisses the dialog and shows the request-failed toast,
            // keeping any rows already loaded.
            mDialog.dismiss();
            e.printStackTrace();
            util.showToast(this,getString(R.string.request_failed));
        }
    }
}
