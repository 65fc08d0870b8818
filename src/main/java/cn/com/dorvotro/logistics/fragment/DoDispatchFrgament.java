/*
 * Loads the dispatched waybill list (STATUS 2) page by page from the server and shows it in a
 * pull-to-refresh, load-more list inside DistributionPlanListActivity. onResume, onRefresh and
 * loadMore all end in getWaybillList, whose success callback hands the JSON text to
 * setWaybillListData. That method flattens each waybill, its first order and its stops into one
 * string map and appends it to listWaybill, the list the adapter also holds. The page counter
 * mPageNo is shared state: the refresh paths reset it to 1 before requesting, and load-more raises
 * it first. On page 1 the row count goes to the host activity's handler, while mHandler here takes
 * phone-call messages.
 */
package cn.com.dorvotro.logistics.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.DoDispatchAdapter;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.DistributionPlanListActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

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

public class DoDispatchFrgament extends BasicFragment implements UltimateRecyclerView.OnLoadMoreListener,SwipeRefreshLayout.OnRefreshListener  {

    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;
    private View view;
    private MaterialDialog mDialog;
    private DistributionPlanListActivity mActivity;
    /**
     * Page sent as CURRENTPAGE; the value 1 means the list is being rebuilt, which also gates the
     * count message and the empty view in setWaybillListData.
     */
    int mPageNo=1;//请求的页码
    private DoDispatchAdapter mAdapter;
    public static final int DELETEWAYBILL = 1001;
    public static final int DODISPATCHFRGAMENT_CALL_PHONE=2001;//拨打电话

    /**
     * The same list instance is passed to DoDispatchAdapter in init, so rows are only changed in
     * place (clear, addAll) and then announced with notifyDataSetChanged; assigning a new list
     * here would leave the adapter showing the old one.
     */
    private List<Map<String,String>> listWaybill = new ArrayList<Map<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dodispatch_fragment, null);
        // Injection fills recycler from the inflated view, so it must run before init, which
        // configures recycler.
        x.view().inject(this, view);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen starts over from page 1; clearing the list first makes the
        // page-1 response replace the old rows instead of being appended after them.
        mPageNo=1;
        if(mPageNo==1){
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
        // Pages are 40 rows each, so after page 1 is shown, scrolling to the end asks for
        // CURRENTPAGE 2 and its rows are added after the first 40.
        mPageNo++;
        getWaybillList();
    }


    /**
     * 获取已调度订单列表
     */
    private void getWaybillList() {
        // mActivity is set in init, so this method may only run after onCreateView; the server
        // base URL comes from a string resource.
        String url=mActivity.getString(R.string.server_url)+ "api/wlpt/waybill/waybillListByDispatch?";
        RequestParams params = new RequestParams(url);
        // mSPuserInfo and mBaseFragmentContext are inherited from BasicFragment; the stored phone
        // and password are sent with every list request.
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone",null));//账号
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password",null) );
        params.addBodyParameter("CURRENTPAGE", String.valueOf(mPageNo));
        params.addBodyParameter("SHOWCOUNT", String.valueOf(40));//每页数据
        // DATATYPE 1 with STATUS 2 selects this fragment's list; NoDispatchFragment sends the same
        // request with STATUS 0.
        params.addBodyParameter("DATATYPE", "1");
        params.addBodyParameter("STATUS", "2");
        NetworkCallBack networkCallBack = new NetworkCallBack(mBaseFragmentContext);
        util.setNetworkFeedback(getActivity(), networkCallBack, mDialog, "正在获取数据...");
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                // The loading dialog is dismissed before parsing, so it closes even when the
                // response holds no rows.
                mDialog.dismiss();
                //解析订单列表数据
                setWaybillListData(result);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void init() {
        mDialog=util.getLoadingDialog(getActivity());
        // The host must be DistributionPlanListActivity, otherwise this cast throws
        // ClassCastException; its handler later receives the page-1 count.
        mActivity = (DistributionPlanListActivity) getActivity();
        mAdapter = new DoDispatchAdapter(mBaseFragmentContext,this,listWaybill);
        recycler.setLayoutManager(new LinearLayoutManager(mBaseFragmentContext));
        recycler.setOnLoadMoreListener(this);
        recycler.reenableLoadmore();//开启上拉加载
        recycler.setDefaultOnRefreshListener(this);
        recycler.setAdapter(mAdapter);

    }

    /**
     * 列表刷新
     */
    void listRefresh(){
        // Rows are cleared and the adapter told at once so the old entries disappear before the
        // new page 1 arrives; mPageNo is reset before the request is built.
        listWaybill.clear();
        mAdapter.notifyDataSetChanged();
        mPageNo=1;
        getWaybillList();
    }
    /**
     * 解析订单列表数据
     * @param result
     */
    private void setWaybillListData(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            String state = json.getString("state");
            String code = json.getString("code");
            String message = json.getString("message");
            // Only state 1 is processed; any other state leaves listWaybill, the empty view and
            // the host count untouched.
            int stateInt = Integer.valueOf(state);

            if (stateInt == 1) {
                //得到暂存点下的调度车次数据

                List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
                JSONArray waybillList = json.getJSONArray("data");
                int waybillCount = waybillList.length();
                Message msg = Message.obtain();
                msg.what=DistributionPlanListActivity.FRAGMENT_DO_DISPATCH_UPDATE_TEXT;
                msg.arg1=waybillCount;
                // The count is sent only for page 1, as arg1, and is the length of that page's
                // data array, not a total across pages: 12 rows on page 1 sends 12, later pages
                // send nothing.
                if (mPageNo == 1) mActivity.getHandler().sendMessage(msg);
                for(int i = 0; i < waybillList.length() ; i ++){
                    Map<String, String> waybillMap = new HashMap<String, String>();
                    JSONObject waybillJson = waybillList.getJSONObject(i);
                    // Every top-level field is copied as a string, so nested arrays such as
                    // orderList and deliverList arrive as JSON text and are parsed again below.
                    Iterator iterators=waybillJson.keys();
                    while(iterators.hasNext()){
                        String key = (String) iterators.next();
                        waybillMap.put(key, CommonTools.judgeNull(waybillJson,key,""));
                    }

                    /* 车次下的订单数据解析 */
                    String orderList=waybillMap.get("orderList");//获取车次下的订单数据字段
                    // The orderList text is re-parsed into an array; only its first element feeds
                    // the order keys written next.
                    JSONArray orderListJsonArray=new JSONArray(orderList);//获取订单数据列表
                    JSONObject orderJson=orderListJsonArray.optJSONObject(0);//获取车次下的第一个订单，只取第一个订单信息（没有订单时为null，各字段取默认值）

                    /** 取车次下的第一个订单信息 **/
                    waybillMap.put("is_urgent", CommonTools.judgeNull(orderJson,"is_urgent",""));
                    waybillMap.put("order_type", CommonTools.judgeNull(orderJson,"order_type",""));
                    waybillMap.put("order_no", CommonTools.judgeNull(orderJson,"order_no",""));
                    waybillMap.put("SHIP_TIME_START", CommonTools.judgeNull(orderJson,"SHIP_TIME_START",""));
                    waybillMap.put("customer_name", CommonTools.judgeNull(orderJson,"customer_name",""));
                    waybillMap.put("from_city", CommonTools.judgeNull(orderJson,"from_city",""));
                    waybillMap.put("from_alias", CommonTools.judgeNull(orderJson,"from_alias",""));
                    waybillMap.put("to_city", CommonTools.judgeNull(orderJson,"to_city",""));
                    waybillMap.put("to_alias", CommonTools.judgeNull(orderJson,"to_alias",""));

                    /* 取站点数据 */
                    String deliverList=waybillMap.get("deliverList");//获取车次下的站点
                    JSONArray deliverListJsonArray=new JSONArray(deliverList);//获取站点数据列表

                    // Stops are read in array order and each write overwrites the same keys, so
                    // the last matching stop wins: with stops [IS_FIRST 1, A, B] the FROM* keys
                    // come from the first stop and the TO* keys end up holding B's values.
                    for(int j=0;j<deliverListJsonArray.length();j++){
                        JSONObject deliverJson=deliverListJsonArray.getJSONObject(j);//获取车次下的站点
                        // A missing IS_FIRST falls back to "0", which sends the stop into the
                        // destination branch.
                        int isFirst=Integer.valueOf(CommonTools.judgeNull(deliverJson,"IS_FIRST","0"));//判断是否是第一站
                        if(isFirst==1){
                            //取第一站数据
                            waybillMap.put("FROMPROVINCE", CommonTools.judgeNull(deliverJson,"PROVINCE",""));//出发省
                            waybillMap.put("FROMCITY", CommonTools.judgeNull(deliverJson,"CITY",""));//出发市
                            waybillMap.put("FROMDISTRICT", CommonTools.judgeNull(deliverJson,"DISTRICT",""));//出发区县
                            waybillMap.put("FROMADDRALIAS", CommonTools.judgeNull(deliverJson,"CONTACT_ADDRESS",""));//出发地地址别名
                            waybillMap.put("FROM_ADDR_ALIAS", CommonTools.judgeNull(deliverJson,"ADDR_ALIAS",""));//出发地详细地址别名

                        }else{
                            //取控制点数据
                            waybillMap.put("TOPROVINCE", CommonTools.judgeNull(deliverJson,"PROVINCE",""));//到达省
                            waybillMap.put("TOCITY", CommonTools.judgeNull(deliverJson,"CITY",""));//到达市
                            waybillMap.put("TODISTRICT", CommonTools.judgeNull(deliverJson,"DISTRICT",""));//到达区县
                            waybillMap.put("TOADDRALIAS", CommonTools.judgeNull(deliverJson,"CONTACT_ADDRESS",""));//目的地地址别名
                            waybillMap.put("TO_ADDR_ALIAS", CommonTools.judgeNull(deliverJson,"ADDR_ALIAS",""));//目的地详细地址别名
                            waybillMap.put("TO_LATITUDE", CommonTools.judgeNull(deliverJson,"LATITUDE",""));//目的地纬度
                            waybillMap.put("TO_LONGITUDE", CommonTools.judgeNull(deliverJson,"LONGITUDE",""));//目的地经度
                        }

                    }
                    // Rows are gathered in dataList and only added to listWaybill after the whole
                    // page is parsed, so a JSONException partway through leaves the shown list
                    // unchanged.
                    dataList.add(waybillMap);
                }
                if(dataList.size() > 0 ){
                    recycler.hideEmptyView();
                    listWaybill.addAll(dataList);
                }
                mAdapter.notifyDataSetChanged();
                // The empty view is shown only when page 1 returns no rows; an empty later page
                // just keeps the current rows and view.
                if(dataList.size()==0&&mPageNo==1){
                    recycler.showEmptyView();
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the dialog is already closed and no row is added.
            e.printStackTrace();
        }
    }

    /**
     * Exposes mHandler so objects given this fragment can post messages to it; the handler runs
     * them on the looper of the thread that created the fragment.
     */
    public Handler getHandler() {
        return mHandler;
    }
    /**
     * 拨打司机电话Handler
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DODISPATCHFRGAMENT_CALL_PHONE:
                    // msg.obj must be a row map; its DriverMobile and DriverName values are handed
                    // to the call dialog.
                    Map<String, String> item = (Map<String, String>) msg.obj;
                    new CommonTools(getActivity()).makeCallDialog(getActivity(), item.get("DriverMobile"),item.get("DriverName"));
                    break;
            }
        }
    };
}
