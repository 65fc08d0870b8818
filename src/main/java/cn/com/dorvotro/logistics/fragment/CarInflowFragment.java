/*
 * Shows the cars returned by the getComingDriverCarList endpoint for the dispatch station saved in
 * user preferences, with a search box that narrows the list by a car key. Every reload goes
 * through listRefresh, which empties the shared listCars, notifies the adapter and calls
 * getCarList; the success callback then rebuilds listCars from the JSON and sets the total. Row
 * actions arrive as messages on mHandler and open another screen for result, and an OK result from
 * the dispatch or create screens reloads the list. The host must be a DispatchStationActivity,
 * since init casts to it and getCarList reads its distance value.
 */
package cn.com.dorvotro.logistics.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.DispatchStationCarInflowAdapter;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.CarTaskActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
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
 * 描述：车辆进站界面
 */
public class CarInflowFragment extends BasicFragment implements UltimateRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Message what-codes handled by mHandler; each one expects a row map in msg.obj.
     */
    public final static int DISPATCHNITEMCLIK = 6001;
    public final static int CREATENITEMCLIK = 6002;
    public final static int CARTASKITEMCLIK = 6003;


    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * decide whether to reload.
     */
    public final static int DISPATCHNITEMCLIK_ACTIVITY = 7001;
    public final static int CREATENITEMCLIK_ACTIVITY = 7002;
    public final static int CARTASKITEMCLIK_ACTIVITY = 7003;

    /**
     * Message code that makes mHandler reload the list instead of opening a screen.
     */
    public final static int LISTREFESH_ACTIVITY = 8001;


    @ViewInject(R.id.tvTotal)
    TextView tvTotal;
    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;

    @ViewInject(R.id.etSerach)
    EditText etSerach;
    @ViewInject(R.id.tvCancel)
    TextView tvCancel;

    private View view;
    private DispatchStationCarInflowAdapter mInflowAdapter;
    /**
     * Backing list shared by reference with mInflowAdapter, so the adapter sees every clear and
     * addAll made here; each entry holds one car's JSON fields as strings.
     */
    private List<Map<String, String>> listCars = new ArrayList<Map<String, String>>();
    public MaterialDialog dialog;
    private DispatchStationActivity mActivity;
    /**
     * Current search text; null or empty means no carInfoKey filter is sent. It is set only by the
     * search action and reset by the cancel button.
     */
    private String key;


    /**
     * obj is cast to both Map and Serializable, so any sender must post a map that is
     * serializable, such as a HashMap. Codes 6001 to 6003 start a screen with the map as an extra
     * and the matching 7001 to 7003 request code, 8001 reloads, and other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map map = (Map) msg.obj;
            if (msg.what == DISPATCHNITEMCLIK) {
                Logger.d("指派运单");
                Intent i = new Intent(mActivity, DispatchWaybillActivity.class);
                i.putExtra("DISPATCHWAYBILLSTRING", "DISPATCHWAYBIL_DISTRIBUTIONSTATION");
                i.putExtra("data", (Serializable) map);
                startActivityForResult(i, DISPATCHNITEMCLIK_ACTIVITY);
            }
            else if (msg.what == CREATENITEMCLIK) {
                Logger.d("创建运单");
                Intent i = new Intent(mActivity, CreatePlanActivity.class);
                i.putExtra("CREATEPLANSTRING", "CREATEPLAN_DISTRIBUTIONSTATION");
                i.putExtra("entity", (Serializable) map);
                startActivityForResult(i, CREATENITEMCLIK_ACTIVITY);
            }
            else if (msg.what == CARTASKITEMCLIK) {
                Intent i = new Intent(mActivity, CarTaskActivity.class);
                i.putExtra("CARTASKSTRING", "CARTASK_DISPATCHSTATIONCAR");
                i.putExtra("entity", (Serializable) map);
                startActivityForResult(i, CARTASKITEMCLIK_ACTIVITY);
            } else if (msg.what == LISTREFESH_ACTIVITY) {
                listRefresh();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.car_inflow_fragemnt, null);
        // Injection must run before init, which uses the injected recycler and search box, and
        // listRefresh needs the adapter that init creates.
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

    /**
     * Pull-to-refresh takes the same reload path and keeps the current search key.
     */
    @Override
    public void onRefresh() {
        listRefresh();

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Only toggles the cancel button. Typing neither changes key nor reloads; that happens on the
     * search action.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Trims the text, so "  12 " becomes "12", stores it as the filter and reloads; returning
        // true consumes the action. Any other action returns false and gets the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //唤起搜索事件
            key = etSerach.getText().toString().trim();
            Logger.d("onEditorAction");
            listRefresh();
            util.hideShowKeyboard(mActivity);
            return true;
        }
        return false;
    }

    /**
     * With key emptied, getCarList omits carInfoKey, so the reload returns the unfiltered list.
     */
    @Event(value = R.id.tvCancel, type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                key = "";
                etSerach.setText("");
                tvCancel.setVisibility(View.GONE);
                listRefresh();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result counts, so cancelled screens leave the list as it is. Dispatch and
        // create results reload, car task results only log, and unknown request codes fall
        // through.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DISPATCHNITEMCLIK_ACTIVITY:
                case CREATENITEMCLIK_ACTIVITY: {
                    //填写了列表之后，需要重新刷新
                    listRefresh();
                }

                break;
                case CARTASKITEMCLIK_ACTIVITY: {
                    Log.d("onActivityResult", "不刷新");
                }

                break;
            }
        }
    }

    /**
     * 功能：网络请求获取数据
     */
    private void getCarList() {

        // The body carries the stored phone and password (null if absent), SITE_ID defaulting to
        // "0", and the activity's distance value turned into text by concatenation.
        String address = mActivity.getString(R.string.server_url) + "api/wlpt/driver/getComingDriverCarList";
        RequestParams params = new RequestParams(address);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("SITE_ID", mSPuserInfo.getString("dispatch_station_id", "0"));
        params.addBodyParameter("ENDDISTANCERANGE", mActivity.getmKilm() + "");
        if (!TextUtils.isEmpty(key)) {
            params.addBodyParameter("carInfoKey", key);
        }

        // A new NetworkCallBack is made for each request; the loading dialog and its message go to
        // util.setNetworkFeedback before the request is sent.
        NetworkCallBack mNetworkCallBack = new NetworkCallBack(mBaseFragmentContext);
        util.setNetworkFeedback(getActivity(), mNetworkCallBack, dialog, "正在获取数据...");
        mNetworkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String string) {
                // The dialog is dismissed before parsing, so it closes even when the parse below
                // throws.
                dialog.dismiss();

                try {
                    JSONObject jo = new JSONObject(string);
                    // getString throws JSONException when state, code or message is missing, so
                    // all three keys must be present even on failure; such an exception reaches
                    // the catch below.
                    String sta = jo.getString("state");
                    String code = jo.getString("code");
                    String msg = jo.getString("message");
                    // Only state "1" is success. Any other value shows the server message in an
                    // alert and leaves listCars as listRefresh left it.
                    if ("1".equals(sta)) {
                        List<Map<String, String>> list = new ArrayList<>();
                        // tvTotal shows this array's length, so 3 entries give 共3辆车.
                        JSONArray jsonArray = jo.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject carJson = jsonArray.getJSONObject(i);
                            Iterator itt = carJson.keys();
                            while (itt.hasNext()) {
                                // This loop variable shadows the key field, so the search key
                                // stays unchanged while fields are copied.
                                String key = (String) itt.next();

                                // Copies every field of the car object as a string, passing "" as
                                // the fallback.
                                map.put(key, CommonTools.judgeNull(carJson, key, ""));
                            }
                            // Both distance fields are read again with "0" as the fallback and
                            // overwrite the copies above, so each row has both keys even when the
                            // JSON lacks them.
                            map.put("CAR_SITE_DISTANCE", CommonTools.judgeNull(carJson, "CAR_SITE_DISTANCE", "0"));
                            map.put("END_SITE_DISTANCE", CommonTools.judgeNull(carJson, "END_SITE_DISTANCE", "0"));
                            list.add(map);
                        }

                        // With rows, the adapter is set again and notified after listCars is
                        // refilled; with none, only the empty view is shown.
                        if (list.size() > 0) {
                            recycler.hideEmptyView();
                            listCars.clear();//两次刷新交叠时只留这次的结果
                            listCars.addAll(list);
                            recycler.setAdapter(mInflowAdapter);
                            mInflowAdapter.notifyDataSetChanged();
                        }
                        if (list.size() == 0) {
                            recycler.showEmptyView();
                        }
                        //车辆总数
                        tvTotal.setText("共" + jsonArray.length() + "辆" + "车");
                    } else {
                        Logger.d("getComingDriverCarList", "failed");
                        util.getAlertDialog(mActivity, msg).show();
                    }

                } catch (JSONException e) {
                    // A parse failure shows an alert with the 解析错误, prefix followed by the
                    // exception message.
                    e.printStackTrace();
                    util.getAlertDialog(mActivity, "解析错误," + e.getMessage()).show();

                }

            }
        });

    }


    private void init() {
        // Casting ties this fragment to DispatchStationActivity. The loading dialog is built once
        // here and reused for each request.
        mActivity = (DispatchStationActivity) getActivity();
        dialog = util.getLoadingDialog(getActivity());


        // The adapter gets this fragment and the same listCars instance, so changes to listCars
        // show after notifyDataSetChanged.
        mInflowAdapter = new DispatchStationCarInflowAdapter(mActivity, this, listCars);

        recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        recycler.setOnLoadMoreListener(this);
        recycler.reenableLoadmore();
        // Pull-to-refresh calls onRefresh, and load-more events go to loadMore.
        recycler.setDefaultOnRefreshListener(this);
        recycler.setAdapter(mInflowAdapter);

        etSerach.addTextChangedListener(this);
        etSerach.setOnEditorActionListener(this);

    }

    /**
     * 功能：刷新列表
     */
    void listRefresh() {
        // Clearing and notifying first empties the screen at once while the request runs; the
        // success callback clears again before it adds rows.
        listCars.clear();
        mInflowAdapter.notifyDataSetChanged();
        getCarList();

    }


    /**
     * Exposes the handler so other objects can post row actions; setmHandler replaces it for
     * callers that fetch it afterwards.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


}
