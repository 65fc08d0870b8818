/*
 * Shows the cars waiting near the dispatcher's station inside AddPreCarActivity, loads them from
 * the server and lets the user filter them with a search keyword. onCreateView injects the views,
 * then init wires the adapter and listeners, then listRefresh clears the list and calls
 * getCarList. A search action, a tap on cancel, pull-to-refresh and a LISTREFESH_ACTIVITY message
 * all end in listRefresh. The listCars list is shared with the adapter and is changed in place.
 * The car whose CARID matches the activity's current car id is marked with isChoose "1", and a
 * tapped car is passed on to the activity through mHandler.
 */
package cn.com.dorvotro.logistics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.PreCarStandbyAdapter;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.AddPreCarActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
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

public class PreCarStandbyFragment extends BasicFragment implements UltimateRecyclerView.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, TextWatcher, TextView.OnEditorActionListener{

    /**
     * Message codes that mHandler acts on: LISTREFESH_ACTIVITY reloads the list, DISPATCHNITEMCLIK
     * sets every isChoose flag to "0", and ONCLICKCARITEM passes the car map on to the activity.
     */
    public static final int LISTREFESH_ACTIVITY = 8001;
    public static final int ONCLICKCARITEM = 5001;
    public static final int DISPATCHNITEMCLIK = 3001;
    private PreCarStandbyAdapter mAdapter;
    private MaterialDialog mDialog;
    private View view;
    /**
     * Set in init by casting getActivity(), so this fragment only works when hosted by
     * AddPreCarActivity. The activity supplies the distance range, the current car id and the
     * handler that receives chosen cars.
     */
    private AddPreCarActivity mActivity;
    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;
    /**
     * The adapter holds this same list instance, so the list is only cleared and refilled.
     * Assigning a new list would leave the adapter showing stale rows.
     */
    private List<Map<String, String>> listCars = new ArrayList<Map<String, String>>();
    @ViewInject(R.id.etSerach)
    EditText etSerach;
    @ViewInject(R.id.tvTotal)
    TextView tvTotal;
    @ViewInject(R.id.tvCancel)
    TextView tvCancel;

    /**
     * Search keyword. It is null until the first search and is sent as carInfoKey only when it is
     * non-empty.
     */
    private String key;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated before injection fills the @ViewInject fields. init uses those
        // fields and sets mAdapter, which listRefresh needs.
        view = inflater.inflate(R.layout.car_standby_fragemnt, null);
        x.view().inject(this, view);
        init();
        listRefresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {

    }

    @Override
    public void onRefresh() {
        listRefresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The cancel button is visible only while the search box holds text.
        if (s.length() > 0){
            tvCancel.setVisibility(View.VISIBLE);
        }else{
            tvCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Returning false for other actions leaves
        // them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            // The text is trimmed, so a search of only spaces gives an empty key and the request
            // is sent without a filter.
            key = etSerach.getText().toString().trim();
            Logger.d("onEditorAction");
            listRefresh();
            //隐藏键盘
            util.hideShowKeyboard(mActivity);
            return true;
        }else{
            return false;
        }
    }

    @Event(value = {R.id.tvCancel}, type = View.OnClickListener.class)
    private void click(View v){
        if (v.getId() == R.id.tvCancel){
            // The key is cleared before the refresh so the next request carries no carInfoKey and
            // the full list returns.
            key = "";
            etSerach.setText("");
            tvCancel.setVisibility(View.GONE);
            listRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getCarList(){
        // The range chosen in the activity is sent as DISTANCERANGE, for example 50 becomes "50".
        int kilm = mActivity.getKilm();
        String SERVER_URL = mActivity.getString(R.string.server_url);
        String url = SERVER_URL + "api/wlpt/driver/getAwaitDriverCarList?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));    //调度员账号
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null)); //调度员密码
        // Falls back to "0" when no dispatch station id has been stored.
        params.addBodyParameter("SITE_ID", mSPuserInfo.getString("dispatch_station_id", "0")); //调度站
        params.addBodyParameter("DISTANCERANGE", ""+kilm);                 //获取范围
        if (!TextUtils.isEmpty(key))
            params.addBodyParameter("carInfoKey", key);                 //搜索关键字

        NetworkCallBack mCallBack = new NetworkCallBack(mBaseFragmentContext);
        /******************************设置 网络访问状态提示***********************************************/
        util.setNetworkFeedback(getActivity(), mCallBack, mDialog, "正在获取数据...");
        mCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                mDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String state = jsonObject.getString("state");
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // Only a state of "1" counts as success. Any other state is just logged, and
                    // the list stays as listRefresh left it, which is empty.
                    if ("1".equals(state)) {
                        List<Map<String, String>> listCarsTemp = new ArrayList<Map<String, String>>();
                        JSONArray mJSONArray = jsonObject.getJSONArray("data");  // 获取数据
                        for(int i = 0; i < mJSONArray.length(); i++){
                            JSONObject mJSONObject = mJSONArray.getJSONObject(i);
                            Map<String,String> mMap = new HashMap<String,String>();
                            // Copies every field of the car object into a string map, using "" as
                            // the default.
                            Iterator<String> iterator = mJSONObject.keys();
                            while(iterator.hasNext()){
                                String akey=iterator.next();
                                mMap.put(akey, CommonTools.judgeNull(mJSONObject, akey, ""));
                            }
                            // Marks the car the activity already holds as chosen. Other cars get
                            // no isChoose key.
                            if (!TextUtils.isEmpty(mActivity.getCarId()) && mMap.get("CARID").equals(mActivity.getCarId())){
                                mMap.put("isChoose", "1");
                            }
                            // Rewrites the distance with "0" as the default instead of the "" used
                            // in the loop above.
                            mMap.put("CAR_SITE_DISTANCE", CommonTools.judgeNull(mJSONObject,"CAR_SITE_DISTANCE", "0"));
                            listCarsTemp.add(mMap);
                        }
                        if (listCarsTemp.size() > 0) {
                            recycler.hideEmptyView();
                            // Clearing again here means that when two refreshes overlap, only the
                            // latest response stays in the list.
                            listCars.clear();//两次刷新交叠时只留这次的结果
                            listCars.addAll(listCarsTemp);
                            recycler.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }

                        // An empty result shows the empty view over the list that listRefresh
                        // already cleared.
                        if (listCarsTemp.size() == 0) {
                            recycler.showEmptyView();
                        }
                        // The count comes from the raw array length, so a response with 3 cars
                        // shows "共3辆车".
                        tvTotal.setText("共" + mJSONArray.length() + "辆车");
                    } else {
                        Logger.d("getComingDriverCarList", "failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.getAlertDialog(mActivity, "解析错误," + e.getMessage()).show();
                }
            }
        });
    }

    /**
     * Must run before listRefresh because it sets mAdapter and mActivity.
     */
    private void init(){
        mDialog = util.getLoadingDialog(getActivity());
        mActivity = (AddPreCarActivity) getActivity();
        mAdapter = new PreCarStandbyAdapter(mActivity, this, listCars);
        recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        recycler.setOnLoadMoreListener(this);
        recycler.reenableLoadmore();
        recycler.setDefaultOnRefreshListener(this);

        recycler.setAdapter(mAdapter);
        etSerach.addTextChangedListener(this);
        etSerach.setOnEditorActionListener(this);
        // Keeps the soft keyboard hidden when the window first shows.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    void listRefresh(){
        // Clears and notifies before the request so old rows disappear while the new data loads.
        listCars.clear();
        mAdapter.notifyDataSetChanged();

        getCarList();
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the fragment and
     * its messages run on that thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message message;
            Map<String, String> map;
            map = (Map<String, String>) msg.obj;
            if (msg.what == LISTREFESH_ACTIVITY){
                listRefresh();
            }else if (msg.what == DISPATCHNITEMCLIK){
                // Clears the selection on every row so that no car shows as chosen.
                for (int i = 0; i < listCars.size(); i++){
                    listCars.get(i).put("isChoose", "0");
                }
                mAdapter.notifyDataSetChanged();
            }else if (msg.what == ONCLICKCARITEM){
                // 将选中的车辆转交给所在的Activity
                message = Message.obtain();
                message.obj = msg.obj;
                message.what = AddPreCarActivity.ONCLICKCARSTANDBYITEM;
                mActivity.getHandler().sendMessage(message);
            }
        }
    };

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Replaces the handler that getmHandler returns. The handler set here receives later messages
     * only if callers fetch it after this call.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
