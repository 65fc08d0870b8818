/*
 * Shows a paged list of waybills fetched from the server and lets a row open an exception-handling
 * screen or a call dialog. onCreate keeps the activity as the context, and onCreateView injects
 * the views and wires the adapter. onResume, swipe refresh and load-more all call getWaybillList,
 * using the page number held in mPageNo. setWaybillListData flattens each JSON reply into string
 * maps and appends them to listWaybill, the list the adapter also holds. Messages posted to the
 * handler from getHandler carry one such row map, and their what code picks the action.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.UnSettlementAdapter;
import cn.com.dorvotro.logistics.business.dispatch.homePage.exceptionWaybill.HandleExceptionActivity;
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

public class UnSettlementFragment extends BasicFragment implements UltimateRecyclerView.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Filled by x.view().inject in onCreateView, so it is null until the view has been created.
     */
    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;
    private View view;
    private Context mContext;

    /**
     * 1-based page sent as CURRENTPAGE. It is reset to 1 on resume and on refresh, and goes up by
     * one for each load-more.
     */
    int mPageNo = 1;

    private UnSettlementAdapter mAdapter;
    private MaterialDialog mDialog;

    /**
     * The adapter holds this same list, so it is cleared and appended in place rather than
     * replaced, and the adapter must be notified after each change.
     */
    private List<Map<String, String>> listWaybill = new ArrayList<>();

    /**
     * Message what codes handled by mHandler. Both expect msg.obj to be one row map from
     * listWaybill.
     */
    public static final int UNSETTLEMENTFRAGMENT_RELIEVE = 6001;
    public static final int UNSETTLEMENTFRAGMENT_CALL_PHONE = 6002;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == UNSETTLEMENTFRAGMENT_RELIEVE) {
                Map<String, String> map = (Map<String, String>) msg.obj;
                Intent intent = new Intent(mContext, HandleExceptionActivity.class);
                // The cast succeeds for HashMap rows such as those built in setWaybillListData.
                // The whole row is passed under the "data" extra.
                intent.putExtra("data", (Serializable) map);
                startActivity(intent);
            } else if (msg.what == UNSETTLEMENTFRAGMENT_CALL_PHONE) {
                Map<String, String> map = (Map<String, String>) msg.obj;
                CommonTools commonTools = new CommonTools(getActivity());
                // DriverMobile and DriverName are top-level keys of the server row, copied as
                // strings during parsing.
                commonTools.makeCallDialog(getActivity(), map.get("DriverMobile"), map.get("DriverName"));
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because init and getWaybillList use mContext, and onCreate runs before
        // onCreateView and onResume.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.nodispatch_fragment, null);
        x.view().inject(this, view);
        // init needs the injected recycler, so it must come after the inject call.
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads from page 1 and drops rows from earlier pages, so
        // those rows are not appended a second time.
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
        // The page number goes up before the request is sent, and rows from the reply are appended
        // after the existing ones.
        mPageNo = mPageNo + 1;
        getWaybillList();
    }

    private void getWaybillList() {
        //获取异常待办列表
        String url = mContext.getString(R.string.server_url) + "api/wlpt/waybill/waybillUnusualListByDispatch?";
        RequestParams params = new RequestParams(url);
        // Credentials and paging are sent as body fields. The page size is fixed at 40 rows per
        // request, and DATATYPE and UNUSUAL_STATUS are fixed values.
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("CURRENTPAGE", String.valueOf(mPageNo));
        params.addBodyParameter("SHOWCOUNT", String.valueOf(40));
        params.addBodyParameter("DATATYPE", "1");
        params.addBodyParameter("UNUSUAL_STATUS", "0");

        NetworkCallBack networkCallBack = new NetworkCallBack(mBaseFragmentContext);
        // util.setNetworkFeedback shows the loading dialog. The success callback dismisses it
        // before parsing the reply.
        util.setNetworkFeedback(getActivity(), networkCallBack, mDialog, "正在获取数据...");
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String str) {
                mDialog.dismiss();
                setWaybillListData(str);
            }
        });
    }

    private void init() {
        // mDialog must exist before the first getWaybillList call. onResume makes that call, and
        // it comes after onCreateView has run init.
        mDialog = util.getLoadingDialog(getActivity());
        mAdapter = new UnSettlementAdapter(mContext, this, listWaybill);

        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setOnLoadMoreListener(this);
        // Turns on the load-more trigger that calls loadMore as the list is scrolled.
        recycler.reenableLoadmore();
        recycler.setDefaultOnRefreshListener(this);
        recycler.setAdapter(mAdapter);
    }

    private void listRefresh() {
        listWaybill.clear();
        // Notifying right after clearing empties the visible list before the page-1 reply arrives.
        mAdapter.notifyDataSetChanged();
        mPageNo = 1;
        getWaybillList();
    }

    /**
     * Expects a reply object with state, code, message and a data array. getString throws if
     * state, code or message is missing, and then nothing is added. Only state 1 is handled; any
     * other state leaves the list unchanged.
     */
    private void setWaybillListData(String dateStr) {
        try {
            JSONObject jsonObject = new JSONObject(dateStr);
            String state = jsonObject.getString("state");
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (Integer.valueOf(state) == 1) {
                // Rows are collected here and appended only after the whole array has parsed, so a
                // JSONException in any row drops the whole page.
                List<Map<String, String>> list_data = new ArrayList<>();

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length() ; i++) {
                    Map<String, String> params_map = new HashMap<>();
                    JSONObject jsonObject_data = jsonArray.getJSONObject(i);
                    // Each top-level field of the row becomes a string entry, read through
                    // judgeNull with "" as the fallback argument.
                    Iterator<String> sIterator = jsonObject_data.keys();
                    while (sIterator.hasNext()) {
                        String key = sIterator.next();
                        String value = CommonTools.judgeNull(jsonObject_data, key, "");
                        params_map.put(key, value);
                    }
                    // The orderList field was stored as a string above and is parsed again here as
                    // an array. Only the first order's fields are copied into the row.
                    JSONArray jsonArray1 = new JSONArray(params_map.get("orderList"));
                    JSONObject jsonObject_orderList = jsonArray1.optJSONObject(0);
                    params_map.put("is_urgent", CommonTools.judgeNull(jsonObject_orderList, "is_urgent", ""));
                    params_map.put("order_type", CommonTools.judgeNull(jsonObject_orderList, "order_type", ""));
                    params_map.put("order_no", CommonTools.judgeNull(jsonObject_orderList, "order_no", ""));
                    params_map.put("SHIP_TIME_START", CommonTools.judgeNull(jsonObject_orderList, "SHIP_TIME_START", ""));
                    // Stored under needArriveTime, although it is read from NEED_ARRIVE_TIME.
                    params_map.put("needArriveTime", CommonTools.judgeNull(jsonObject_orderList, "NEED_ARRIVE_TIME", ""));
                    params_map.put("customer_name", CommonTools.judgeNull(jsonObject_orderList, "customer_name", ""));
                    params_map.put("from_city", CommonTools.judgeNull(jsonObject_orderList, "from_city", ""));
                    params_map.put("from_alias", CommonTools.judgeNull(jsonObject_orderList, "from_alias", ""));
                    params_map.put("to_city", CommonTools.judgeNull(jsonObject_orderList, "to_city", ""));
                    params_map.put("to_alias", CommonTools.judgeNull(jsonObject_orderList, "to_alias", ""));

                    // Stops with IS_FIRST 1 fill the FROM keys and all other stops fill the TO
                    // keys, and a later stop of the same kind overwrites an earlier one. For stops
                    // [A with IS_FIRST 1, B with 0, C with 0], FROM comes from A and TO comes from
                    // C.
                    JSONArray jsonArray2 = new JSONArray(params_map.get("deliverList"));
                    for (int j = 0; j <jsonArray2.length() ; j++) {
                        JSONObject deliverListObject = jsonArray2.getJSONObject(j);
                        // IS_FIRST is read with "0" as the fallback argument, and any value other
                        // than 1 goes to the TO branch.
                        int IS_FIRST = Integer.valueOf(CommonTools.judgeNull(deliverListObject, "IS_FIRST", "0"));
                        if (IS_FIRST == 1) {
                            params_map.put("FROMPROVINCE", CommonTools.judgeNull(deliverListObject, "PROVINCE", ""));
                            params_map.put("FROMCITY", CommonTools.judgeNull(deliverListObject, "CITY", ""));
                            params_map.put("FROMDISTRICT", CommonTools.judgeNull(deliverListObject, "DISTRICT", ""));
                            params_map.put("FROMADDRALIAS", CommonTools.judgeNull(deliverListObject, "CONTACT_ADDRESS", ""));
                            params_map.put("FROM_ADDR_ALIAS", CommonTools.judgeNull(deliverListObject, "ADDR_ALIAS", ""));
                        } else {
                            params_map.put("TOPROVINCE", CommonTools.judgeNull(deliverListObject, "PROVINCE", ""));
                            params_map.put("TOCITY", CommonTools.judgeNull(deliverListObject, "CITY", ""));
                            params_map.put("TODISTRICT", CommonTools.judgeNull(deliverListObject, "DISTRICT", ""));
                            params_map.put("TOADDRALIAS", CommonTools.judgeNull(deliverListObject, "CONTACT_ADDRESS", ""));
                            params_map.put("TO_ADDR_ALIAS", CommonTools.judgeNull(deliverListObject, "ADDR_ALIAS", ""));
                            params_map.put("TO_LATITUDE", CommonTools.judgeNull(deliverListObject, "LATITUDE", ""));
                            params_map.put("TO_LONGITUDE", CommonTools.judgeNull(deliverListObject, "LONGITUDE", ""));
                        }
                    }
                    list_data.add(params_map);
                }
                // A non-empty page hides the empty view and is appended after the rows of earlier
                // pages.
                if (list_data.size() > 0) {
                    recycler.hideEmptyView();
                    listWaybill.addAll(list_data);
                    mAdapter.notifyDataSetChanged();
                }

                // An empty reply shows the empty view only for page 1. An empty later page leaves
                // the list as it was.
                if (list_data.size() == 0 && mPageNo == 1) {
                    mAdapter.notifyDataSetChanged();
                    recycler.showEmptyView();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives callers the handler so they can post UNSETTLEMENTFRAGMENT_RELIEVE or
     * UNSETTLEMENTFRAGMENT_CALL_PHONE messages carrying a row map.
     */
    public Handler getHandler() {
        return mHandler;
    }
}
