/*
 * Lists waybills the dispatcher can reassign, fetched 40 per page from the server and shown
 * through WaybillNoticeAdapter. Unlike a one-time load in onCreate, onResume clears the list and
 * fetches page 1 every time the screen comes back into view, including after returning from the
 * reassign screen. setWaybillListData flattens each waybill and lifts fields from its first order
 * and from its first and last delivery stops into the row map. A message posted to mHandler opens
 * ReassCarAvtivity for that row.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.WaybillNoticeAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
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

public class WaybillNoticeActivity extends BaseActivity implements UltimateRecyclerView.OnLoadMoreListener,
                                        SwipeRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.tvTitle)
    TextView               tvTitle;

    @ViewInject(R.id.recycler)
    UltimateRecyclerView   recycler;

    private WaybillNoticeAdapter mAdapter;

    /**
     * Request code for ReassCarAvtivity, checked in onActivityResult.
     */
    private final int REASSCAR = 1001;
    private MaterialDialog mDialog;
    /**
     * Shared with the adapter, so changes here show up after notifyDataSetChanged.
     */
    private List<Map<String, String>> listWaybill = new ArrayList<>();
    /**
     * 1-based page sent as CURRENTPAGE; onResume and listRefresh reset it, and loadMore increments
     * it.
     */
    int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waybill_notice_activity);
        x.view().inject(this);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts from page 1, so any pages loaded by scrolling are dropped and
        // fetched again.
        mPageNo = 1;
        if(mPageNo == 1){
            listWaybill.clear();
            // The emptied list is shown before the new request so stale rows do not remain while
            // loading.
            mAdapter.notifyDataSetChanged();
        }
        getWaybillCancelList();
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
        // Only the page is reset here; the reload itself comes from onResume, which runs after
        // onActivityResult when this screen returns to the front.
        if(resultCode == RESULT_OK && requestCode == REASSCAR){
            mPageNo = 1;
        }
    }

    @Override
    public void onRefresh() {
        listRefresh();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // The next page is appended by setWaybillListData; for example, the second scroll-to-end
        // asks for page 3.
        mPageNo ++;
        getWaybillCancelList();
    }

    @Event(value = R.id.btnLeft, type = View.OnClickListener.class)
    private void click(View view){
        switch (view.getId()){
            case R.id.btnLeft:
                finish();
                break;
        }
    }

    /**
     * 获取运单已取消列表
     */
    private void getWaybillCancelList() {
        String url = getString(R.string.server_url) + "api/wlpt/waybill/waybillCancellListByDispatch?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));

        params.addBodyParameter("CURRENTPAGE", String.valueOf(mPageNo));
        params.addBodyParameter("SHOWCOUNT", String.valueOf(40));

        // The request posts only credentials and paging, so the server decides which waybills
        // belong to this user.
        NetworkCallBack networkCallBack = new NetworkCallBack(mBaseActivityContext);
        util.setNetworkFeedback(this, networkCallBack, mDialog, "正在获取数据...");
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String returnContent) {
                // The dialog is closed before parsing; a parse failure below only prints the stack
                // trace.
                mDialog.dismiss();
                setWaybillListData(returnContent);
            }
        });
    }


    private void init(){
        tvTitle.setText("已取消的运单");

        mDialog = util.getLoadingDialog(this);
        mAdapter = new WaybillNoticeAdapter(this,listWaybill);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setOnLoadMoreListener(this);
        recycler.reenableLoadmore();
        recycler.setDefaultOnRefreshListener(this);
        recycler.setAdapter(mAdapter);
    }

  /**
   * Every message is handled the same way, whatever its what value: msg.obj must be one waybill
   * row as a Map<String, String>.
   */
  Handler mHandler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          Logger.d("重派单");
          Map<String, String> waybillMap = (Map<String, String>) msg.obj;
          Intent intent = new Intent(WaybillNoticeActivity.this, ReassCarAvtivity.class);
          // The whole row map travels as a Serializable extra under the key DISPATCHWAYBILLSTRING.
          intent.putExtra("DISPATCHWAYBILLSTRING", (Serializable) waybillMap);
          // Started for a result so that onActivityResult can reset paging when the reassignment
          // succeeds.
          startActivityForResult(intent,REASSCAR);
      }
  };

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Same reset as onResume, triggered by pull-to-refresh.
     */
    private void listRefresh(){
        listWaybill.clear();
        mAdapter.notifyDataSetChanged();
        mPageNo = 1;
        getWaybillCancelList();
    }

    /**
     * 填充运单数据
     *
     * @param json
     */
    private void setWaybillListData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String state = jsonObject.getString("state");
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // state must be numeric text; only 1 counts as success, and any other value leaves the
            // list untouched without logging.
            if (Integer.valueOf(state) == 1) {
                List<Map<String, String>> list = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<>();//新建一个Map的子类
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);//取出JSONArray中的值
                    Iterator it = jsonObject1.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        map.put(key, CommonTools.judgeNull(jsonObject1, key, ""));//向map中填充数据
                    }
                    // orderList and deliverList must hold JSON array text; otherwise the
                    // JSONException aborts the whole page, and no rows from it are added.
                    String orderList = map.get("orderList");
                    JSONArray jsonA2 = new JSONArray(orderList);
                    // Only the first order supplies urgency, type, number, ship start time and
                    // customer name for the row.
                    jsonObject1 = jsonA2.optJSONObject(0);
                    map.put("is_urgent", CommonTools.judgeNull(jsonObject1, "is_urgent", ""));
                    map.put("order_type", CommonTools.judgeNull(jsonObject1, "order_type", ""));
                    map.put("order_no", CommonTools.judgeNull(jsonObject1, "order_no", ""));
                    map.put("SHIP_TIME_START", CommonTools.judgeNull(jsonObject1, "SHIP_TIME_START", ""));
                    map.put("customer_name", CommonTools.judgeNull(jsonObject1, "customer_name", ""));

                    String deliverList = map.get("deliverList");
                    JSONArray jsonA3 = new JSONArray(deliverList);
                    // The first delivery stop fills the FROM fields, and the last stop, at length
                    // minus 1, fills the TO fields. For example, with 3 stops these are indexes 0
                    // and 2, while a single stop fills both from the same entry.
                    jsonObject1 = jsonA3.optJSONObject(0);
                    map.put("FROMPROVINCE", CommonTools.judgeNull(jsonObject1, "PROVINCE", ""));
                    map.put("FROMCITY", CommonTools.judgeNull(jsonObject1, "CITY", ""));
                    map.put("FROMDISTRICT", CommonTools.judgeNull(jsonObject1, "DISTRICT", ""));
                    map.put("FROMADDRALIAS", CommonTools.judgeNull(jsonObject1, "CONTACT_ADDRESS", ""));
                    map.put("FROM_ADDR_ALIAS", CommonTools.judgeNull(jsonObject1, "ADDR_ALIAS", ""));
                    jsonObject1 = jsonA3.optJSONObject(jsonA3.length() - 1);
                    map.put("TOPROVINCE", CommonTools.judgeNull(jsonObject1, "PROVINCE", ""));
                    map.put("TOCITY", CommonTools.judgeNull(jsonObject1, "CITY", ""));
                    map.put("TODISTRICT", CommonTools.judgeNull(jsonObject1, "DISTRICT", ""));
                    map.put("TOADDRALIAS", CommonTools.judgeNull(jsonObject1, "CONTACT_ADDRESS", ""));
                    map.put("TO_ADDR_ALIAS", CommonTools.judgeNull(jsonObject1, "ADDR_ALIAS", ""));

                    list.add(map);
                }

                if(list.size() > 0){
                    recycler.hideEmptyView();
                    listWaybill.addAll(list);
                }

                // The empty view appears only for an empty first page; an empty later page keeps
                // existing rows.
                if(list.size() == 0 && mPageNo == 1){
                    recycler.showEmptyView();
                }
                // The adapter is notified even when no rows were added, so the view stays in step
                // with the list after each successful response.
                mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
