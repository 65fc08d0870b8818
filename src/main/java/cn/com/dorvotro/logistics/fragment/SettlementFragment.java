/*
 * Shows the dispatcher's unusual waybills in pages of 40, loaded from the server. onResume and
 * pull-to-refresh reload from page 1, and scrolling to the end fetches the next page and appends
 * it. setWaybillListData turns each waybill into a flat string map, built from its top-level
 * fields, its first order's fields and its delivery stops split into FROM* and TO* keys. Through
 * mHandler, a row can open ExceptionDetailActivity with its map or open a call dialog for its
 * driver.
 */
package cn.com.dorvotro.logistics.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.SettlementAdapter;
import cn.com.dorvotro.logistics.business.dispatch.homePage.exceptionWaybill.ExceptionDetailActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettlementFragment extends BasicFragment implements UltimateRecyclerView.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * One-based page number sent as CURRENTPAGE. onResume and listRefresh reset it to 1, and
     * loadMore raises it by one.
     */
    int mPageNo = 1;
    private SettlementAdapter mAdapter;
    /**
     * Message codes for mHandler: 6001 opens the exception detail screen and 6002 opens a call
     * dialog for the driver.
     */
    public static final int SETTLEMENTFRAGMENT_EXCEPDETAIL = 6001;
    public static final int SETTLEMENTFRAGMENT_CALL_PHONE = 6002;
    private Context mContext;
    private View view;
    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;
    private MaterialDialog mDialog;
    /**
     * The adapter holds this same list, so it is only cleared and appended to.
     */
    private List<Map<String, String>> listWaybill = new ArrayList<Map<String, String>>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView, so init and getWaybillList can use it.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.nodispatch_fragment, null);
        x.view().inject(this, view);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so the check below always passes and the list is
        // emptied. Unlike listRefresh, the adapter is not notified at this point, and the rows
        // change when the response arrives.
        mPageNo = 1;
        if (mPageNo == 1) {
            listWaybill.clear();
        }
        getWaybillList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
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
    public void onRefresh() {
        listRefresh();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // The page number goes up before the request, and setWaybillListData appends what that
        // page returns.
        mPageNo++;
        getWaybillList();
    }

    /**
     * 获取数据
     */
    private void getWaybillList() {
        String SERVER_URL = mContext.getString(R.string.server_url);//地址
        String url = SERVER_URL + "api/wlpt/waybill/waybillUnusualListByDispatch?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("CURRENTPAGE", String.valueOf(mPageNo));       //第几页
        // Forty records per page, so page 3 asks for records 81 to 120.
        params.addBodyParameter("SHOWCOUNT", String.valueOf(40));              //每页显示条数
        params.addBodyParameter("DATATYPE", "1");                    //数据类型
        params.addBodyParameter("UNUSUAL_STATUS", "1");

        NetworkCallBack mCallBack = new NetworkCallBack(mBaseFragmentContext);
        /******************************设置 网络访问状态提示***********************************************/
        util.setNetworkFeedback(getActivity(), mCallBack, mDialog, "正在获取数据...");
        mCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                mDialog.dismiss();
                setWaybillListData(result);
            }
        });
    }


    private void init(){
        mDialog = util.getLoadingDialog(getActivity());
        mAdapter = new SettlementAdapter(mContext, this, listWaybill);

        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setOnLoadMoreListener(this);
        recycler.reenableLoadmore();
        recycler.setDefaultOnRefreshListener(this);
        recycler.setAdapter(mAdapter);
    }

    //刷新
    void listRefresh() {
        listWaybill.clear();
        mAdapter.notifyDataSetChanged();
        mPageNo = 1;
        getWaybillList();
    }

    //解析列表数据
    private void setWaybillListData(String result){
        try {                       //主要完成解析数据
            JSONObject jsonObject = new JSONObject(result);
            String state = jsonObject.getString("state");
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // A state of 1 means success. With any other state the method returns without changing
            // the list.
            if (Integer.valueOf(state) == 1) {         //返回成功
                List<Map<String, String>> listWaybillTemp = new ArrayList<Map<String, String>>();
                JSONArray mJSONArray = jsonObject.getJSONArray("data");
                for(int i = 0; i < mJSONArray.length(); i++){
                    JSONObject mJSONObject = mJSONArray.getJSONObject(i);
                    Map<String,String> mMap = new HashMap<String,String>();
                    Iterator<String> iterator = mJSONObject.keys();
                    while(iterator.hasNext()){
                        String akey=iterator.next();
                        // Missing top-level fields default to "--". The nested order and stop
                        // fields below default to "".
                        mMap.put(akey, CommonTools.judgeNull(mJSONObject, akey, "--"));
                    }
                    // orderList was stored as a string in the map, so it is parsed again here, and
                    // only the first order's fields are copied in.
                    JSONArray mJSONArrayTemp = new JSONArray(mMap.get("orderList"));
                    JSONObject mJSONObjectTemp = mJSONArrayTemp.optJSONObject(0);
                    mMap.put("is_urgent", CommonTools.judgeNull(mJSONObjectTemp,"is_urgent", ""));
                    mMap.put("order_type", CommonTools.judgeNull(mJSONObjectTemp,"order_type", ""));
                    mMap.put("order_no", CommonTools.judgeNull(mJSONObjectTemp,"order_no", ""));
                    mMap.put("SHIP_TIME_START", CommonTools.judgeNull(mJSONObjectTemp,"SHIP_TIME_START", ""));
                    // The server's NEED_ARRIVE_TIME is stored under the key needArriveTime.
                    mMap.put("needArriveTime", CommonTools.judgeNull(mJSONObjectTemp,"NEED_ARRIVE_TIME", ""));
                    mMap.put("customer_name", CommonTools.judgeNull(mJSONObjectTemp,"customer_name", ""));
                    mMap.put("from_city", CommonTools.judgeNull(mJSONObjectTemp,"from_city", ""));
                    mMap.put("from_alias", CommonTools.judgeNull(mJSONObjectTemp,"from_alias", ""));
                    mMap.put("to_city", CommonTools.judgeNull(mJSONObjectTemp,"to_city", ""));
                    mMap.put("to_alias", CommonTools.judgeNull(mJSONObjectTemp,"to_alias", ""));
                    // The stops are read from deliverList. A stop with IS_FIRST 1 fills the FROM*
                    // keys, and any other stop fills the TO* keys. With stops [first, A, B], the
                    // TO* keys end up holding B's values.
                    mJSONArrayTemp = new JSONArray(mMap.get("deliverList"));
                    for(int j = 0; j < mJSONArrayTemp.length(); j++){
                        mJSONObjectTemp = mJSONArrayTemp.getJSONObject(j);
                        // A missing IS_FIRST defaults to "0", so that stop is treated as a
                        // destination.
                        int firstFlag = Integer.valueOf(CommonTools.judgeNull(mJSONObjectTemp,"IS_FIRST", "0"));
                        if (firstFlag == 1){       // 第一项
                            mMap.put("FROMPROVINCE", CommonTools.judgeNull(mJSONObjectTemp,"PROVINCE", ""));
                            mMap.put("FROMCITY", CommonTools.judgeNull(mJSONObjectTemp,"CITY", ""));
                            mMap.put("FROMDISTRICT", CommonTools.judgeNull(mJSONObjectTemp,"DISTRICT", ""));
                            mMap.put("FROMADDRALIAS", CommonTools.judgeNull(mJSONObjectTemp,"CONTACT_ADDRESS", ""));
                            mMap.put("FROM_ADDR_ALIAS", CommonTools.judgeNull(mJSONObjectTemp,"ADDR_ALIAS", ""));
                        }else{
                            mMap.put("TOPROVINCE", CommonTools.judgeNull(mJSONObjectTemp,"PROVINCE", ""));
                            mMap.put("TOCITY", CommonTools.judgeNull(mJSONObjectTemp,"CITY", ""));
                            mMap.put("TODISTRICT", CommonTools.judgeNull(mJSONObjectTemp,"DISTRICT", ""));
                            mMap.put("TOADDRALIAS", CommonTools.judgeNull(mJSONObjectTemp,"CONTACT_ADDRESS", ""));
                            mMap.put("TO_ADDR_ALIAS", CommonTools.judgeNull(mJSONObjectTemp,"ADDR_ALIAS", ""));
                            // Only the destination stop provides coordinates.
                            mMap.put("TO_LATITUDE", CommonTools.judgeNull(mJSONObjectTemp,"LATITUDE", ""));
                            mMap.put("TO_LONGITUDE", CommonTools.judgeNull(mJSONObjectTemp,"LONGITUDE", ""));
                        }
                    }

                    listWaybillTemp.add(mMap);
                }
                if (listWaybillTemp.size() > 0) {
                    recycler.hideEmptyView();
                    // Rows are added to the existing list rather than replacing it, which is how
                    // the pages build up.
                    listWaybill.addAll(listWaybillTemp);
                    mAdapter.notifyDataSetChanged();
                }

                // The empty view appears only when page 1 comes back empty. An empty later page
                // leaves the rows already shown.
                if (listWaybillTemp.size() == 0 && mPageNo == 1) {
                    mAdapter.notifyDataSetChanged();
                    recycler.showEmptyView();
                }
            }
        } catch (JSONException e) {
            // A parse error is only printed, and the list keeps whatever it held before.
            e.printStackTrace();
        }
    }


    /**
     * Bound to the thread that creates the fragment. The row's map arrives in msg.obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SETTLEMENTFRAGMENT_EXCEPDETAIL) {
                Map<String, String> map = (Map<String, String>) msg.obj;
                Intent intent = new Intent(mContext, ExceptionDetailActivity.class);
                // The map is passed as the "data" extra through a Serializable cast, so the object
                // in msg.obj must be Serializable.
                intent.putExtra("data", (Serializable) map);
                startActivity(intent);
            } else if (msg.what == SETTLEMENTFRAGMENT_CALL_PHONE) {
                Map<String, String> data = (Map<String, String>) msg.obj;
                CommonTools commonTools = new CommonTools(getActivity());
                // The phone number and name come from the row's DriverMobile and DriverName keys.
                commonTools.makeCallDialog(getActivity(), data.get("DriverMobile"), data.get("DriverName"));
            }
        }
    };

    /**
     * Gives other code this handler so it can post the two message codes above.
     */
    public Handler getHandler() {
        return mHandler;
    }
}
