/*
 * Searches dispatch records by plate number or by consignment number, optionally filtered by a
 * date picked in a popup. It loads results 40 at a time from the server into a list that supports
 * pull-to-refresh and load-more. Pressing search with a non-empty key opens the date popup, and
 * picking a date calls onDatePicked, then listRefresh, then getWaybillList. The response callback
 * flattens each record into a string map and appends it to listWaybill, the same list the adapter
 * renders. mPageNo is shared by loadMore, listRefresh and the failure paths, which roll it back so
 * the next pull-up retries the same page.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.aigestudio.datepicker.views.DatePicker;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.DispatchRecordListAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.SelectDateDialogwindow;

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

/**
 * 出车记录查询
 */
public class SearchDispatchRecordActivity extends BaseActivity implements UltimateRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener
,TextWatcher,TextView.OnEditorActionListener,DatePicker.OnDatePickedListener{

    /**
     * The annotated views are filled by x.view().inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.btnLeft)
    Button btnLeft;
    @ViewInject(R.id.llSearchType)
    LinearLayout llSearchType;
    @ViewInject(R.id.tvSearchType)
    TextView tvSearchType;
    @ViewInject(R.id.etSerach)
    EditText etSerach;
    @ViewInject(R.id.tvCancel)
    TextView tvCancel;
    @ViewInject(R.id.llDate)
    LinearLayout llDate;
    @ViewInject(R.id.tvDate)
    TextView tvDate;
    @ViewInject(R.id.tvCount)
    TextView tvCount;
    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;

    private Context mContext;
    /**
     * Loading dialog handed to util.setNetworkFeedback for each request; the success callback
     * dismisses it before parsing.
     */
    private MaterialDialog mDialog;
    /**
     * User-info preferences; phone and password are read from here for every request and sent as
     * USERNAME and PASSWORD.
     */
    private SharedPreferences sp;
    private DispatchRecordListAdapter mAdapter;

    /**
     * Date popup, created lazily in show() and then reused; its date callback is onDatePicked on
     * this activity.
     */
    SelectDateDialogwindow window;
    /**
     * One-based page sent as CURRENTPAGE. loadMore raises it before fetching, listRefresh resets
     * it to 1, and failed fetches lower it again while it is above 1.
     */
    private int mPageNo = 1;
    /**
     * This list instance is handed to the adapter in init, so it is only changed in place and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<Map<String,String>>listWaybill = new ArrayList<>();
    private final int SEARCHTYPE_CARNUMBER = 1001;//车牌号码
    private final int SEARCHTYPE_TRANSPORT = 1002;//托运单号
    /**
     * Chooses the body key the search text goes under: CARNUMBER for plate search,
     * BOOKINGNOTE_NUMBER otherwise.
     */
    private int searchType = SEARCHTYPE_CARNUMBER;
    /**
     * Trimmed search text captured on the IME search action; it is emptied on cancel or type
     * switch, after which onRefresh refuses to fetch.
     */
    private String key;
    /**
     * Raw date string from the picker, sent as CREATE_DATE only in plate search and only when
     * non-empty; cleared on switching to consignment search.
     */
    private String createDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_dispatch_record);
        // Injection must come before init, because init configures recycler and etSerach.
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
    public void onRefresh() {
        // Refresh needs a key; without one the spinner is stopped explicitly, otherwise it would
        // keep spinning, and an alert is shown.
        if(!TextUtils.isEmpty(key)){
            listRefresh();
        }else {
            recycler.setRefreshing(false);
            util.getAlertDialog(this, "托运单号不能为空").show();
        }
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Example: after page 1 is loaded, pulling up requests page 2; if that fails, the error
        // paths put mPageNo back to 1, so the next pull asks for page 2 again.
        mPageNo++;
        getWaybillList();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The cancel control is visible only while the field holds text, including after
        // setText("") from cancel or type switch.
        if(editable.length() > 0){
            tvCancel.setVisibility(View.VISIBLE);
        }else {
            tvCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed (returns true); other actions return false and get
        // default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            key = etSerach.getText().toString().trim();
            Logger.d("onEditorAction");
            if (!TextUtils.isEmpty(key)) {
                // A valid key does not fetch here; it opens the date popup, and the fetch starts
                // once a date is picked.
                show();
                util.hideShowKeyboard(this);
            }else {
                util.getAlertDialog(this, "托运单号不能为空").show();
            }
            return true;
        }
        return false;
    }

    @Event(value = {R.id.btnLeft,R.id.tvCancel, R.id.llDate,R.id.llSearchType}, type = View.OnClickListener.class)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.llDate:
                // Tapping the date row reopens the popup, so picking another date runs a new
                // search from page 1.
                show();
                break;
            case R.id.tvCancel:
                // Clearing key first means a later pull-to-refresh shows the empty-key alert
                // instead of refetching the old search.
                key = "";
                etSerach.setText("");
                tvCancel.setVisibility(View.GONE);
                listWaybill.clear();
                mAdapter.notifyDataSetChanged();
                recycler.showEmptyView();
                break;
            case R.id.llSearchType:
                // Toggles between the two search types. Going to consignment search hides the date
                // row and drops createDate so no date filter is sent; going back leaves the row
                // hidden until a date is picked again.
                if(searchType == SEARCHTYPE_CARNUMBER){
                    searchType = SEARCHTYPE_TRANSPORT;
                    llDate.setVisibility(View.GONE);
                    createDate = "";
                    etSerach.setHint("请输入托运单号");
                    tvSearchType.setText("托运单号");
                    util.showToast(mContext,"已切换为-托运单号");
                }else {
                    searchType = SEARCHTYPE_CARNUMBER;
                    etSerach.setHint("请输入车牌号");
                    tvSearchType.setText("车牌号码");
                    util.showToast(mContext,"已切换为-车牌号码");
                }
                // After either switch the old key, rows and page number are reset so results of
                // different types never mix.
                key = "";
                etSerach.setText("");
                listWaybill.clear();
                mAdapter.notifyDataSetChanged();
                mPageNo = 1;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDatePicked(String date) {
        // Shows the date row, closes the popup, displays the picked date via util's month-day
        // formatting, keeps the raw string for the request, and restarts the list from page 1.
        llDate.setVisibility(View.VISIBLE);
        window.dismiss();
        tvDate.setText(util.getMonthDay(util.getTimestampForYYMMDD(date)));
        createDate = date;
        listRefresh();
    }

    /**
     * 获取出车记录列表
     */
    private void getWaybillList(){
        String url = getString(R.string.server_url)+"api/wlpt/waybill/sendCarRecondList?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", sp.getString("phone", null));
        params.addBodyParameter("PASSWORD", sp.getString("password", null));
        params.addBodyParameter("CURRENTPAGE", String.valueOf(mPageNo));
        // Fixed page size of 40 rows per request.
        params.addBodyParameter("SHOWCOUNT", String.valueOf(40));
        params.addBodyParameter("DATATYPE", "1");
        if(searchType == SEARCHTYPE_CARNUMBER){
            params.addBodyParameter("CARNUMBER",key);
            if(!TextUtils.isEmpty(createDate)){
                params.addBodyParameter("CREATE_DATE",createDate);
            }
        }else {
            params.addBodyParameter("BOOKINGNOTE_NUMBER",key);
        }

        NetworkCallBack nCallBack = new NetworkCallBack(mContext);
        util.setNetworkFeedback(this, nCallBack, mDialog, "正在获取数据...");
        // Wraps the default error listener so its feedback still runs, then rolls back the page
        // number for a failed load-more.
        final NetworkCallBack.CallBackErrorListener feedback = nCallBack.getCallBackErrorListener();
        nCallBack.setCallBackErrorListener(new NetworkCallBack.CallBackErrorListener() {
            @Override
            public void callbackError(Throwable ex, boolean isOnCallback) {
                feedback.callbackError(ex, isOnCallback);
                if (mPageNo > 1) mPageNo--;//这一页没取到，下次上拉重取
            }
        });
        nCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String data) {
                // The dialog is dismissed before parsing, so every exit path below leaves it
                // closed.
                mDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(data);
                    String state = object.getString("state");
                    // getString throws JSONException when "code" is absent, which sends the
                    // response to the parse-error branch.
                    object.getString("code");
                    String message = object.getString("message");
                    if (Integer.valueOf(state)== 1) {
                        List<Map<String, String>> listSum = new ArrayList<>();
                        List<Map<String,String>>listList = new ArrayList<>();
                        // A literal null data field shows the server message and returns without
                        // touching the list, count or page number.
                        if (object.get("data").toString().equals("null")) {
                            util.getAlertDialog(mContext, message).show();
                            return;
                        }else{
                            Map<String,String>map = null;
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0;i < array.length(); i++) {
                                // Each record becomes a flat string map: every top-level key is
                                // copied through judgeNull with "" as default. The nested
                                // orderList and deliverList therefore arrive as JSON text and are
                                // parsed again below.
                                map=new HashMap<>();
                                JSONObject item = array.getJSONObject(i);
                                Iterator<String> iterator = item.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    map.put(key, CommonTools.judgeNull(item, key, ""));
                                }

                                JSONArray orderArray = new JSONArray(map.get("orderList"));
                                // Only the first order's fields are copied, into the same map as
                                // the record's own keys.
                                JSONObject orderObject = orderArray.optJSONObject(0);
                                map.put("is_urgent", CommonTools.judgeNull(orderObject, "is_urgent", ""));//是否加急订单
                                map.put("order_type", CommonTools.judgeNull(orderObject, "order_type", ""));//提货类型
                                map.put("order_no", CommonTools.judgeNull(orderObject, "order_no", ""));// 运单号
                                map.put("SHIP_TIME_START", CommonTools.judgeNull(orderObject, "SHIP_TIME_START", ""));// 提货时间
                                map.put("customer_name", CommonTools.judgeNull(orderObject, "customer_name", ""));// 客户名称
                                map.put("from_city", CommonTools.judgeNull(orderObject, "from_city", ""));//起点城市名称
                                map.put("from_alias", CommonTools.judgeNull(orderObject, "from_alias", ""));
                                map.put("to_city", CommonTools.judgeNull(orderObject, "to_city", ""));//终点城市名称
                                map.put("to_alias", CommonTools.judgeNull(orderObject, "to_alias", ""));
                                // Stops with IS_FIRST 1 fill the FROM* keys; any other value,
                                // including the "0" default when missing, fills the TO* keys. With
                                // stops 1,0,0 the origin comes from the first stop and the
                                // destination from the third, because later destination stops
                                // overwrite earlier ones.
                                JSONArray deliverArray = new JSONArray(map.get("deliverList"));
                                for (int k = 0; k < deliverArray.length(); k++) {
                                    JSONObject deliverObject = deliverArray.getJSONObject(k);
                                    int IS_FIRST = Integer.valueOf(CommonTools.judgeNull(deliverObject, "IS_FIRST", "0"));//装卸货顺序
                                    if(IS_FIRST==1){//始发地信息
                                        map.put("FROMPROVINCE", CommonTools.judgeNull(deliverObject, "PROVINCE", ""));// 开始的省
                                        map.put("FROMCITY", CommonTools.judgeNull(deliverObject, "CITY", ""));// 开始的市
                                        map.put("FROMDISTRICT", CommonTools.judgeNull(deliverObject, "DISTRICT", ""));// 开始的区县
                                        map.put("FROMADDRALIAS", CommonTools.judgeNull(deliverObject, "CONTACT_ADDRESS", ""));// 开始的详细地址
                                        map.put("FROM_ADDR_ALIAS", CommonTools.judgeNull(deliverObject, "ADDR_ALIAS", ""));// 开始的名称简写
                                    }else{//目的地信息
                                        map.put("TOPROVINCE", CommonTools.judgeNull(deliverObject, "PROVINCE", ""));
                                        map.put("TOCITY", CommonTools.judgeNull(deliverObject, "CITY", ""));
                                        map.put("TODISTRICT", CommonTools.judgeNull(deliverObject, "DISTRICT", ""));
                                        map.put("TOADDRALIAS", CommonTools.judgeNull(deliverObject, "CONTACT_ADDRESS", ""));
                                        map.put("TO_ADDR_ALIAS", CommonTools.judgeNull(deliverObject, "ADDR_ALIAS", ""));
                                        map.put("TO_LATITUDE", CommonTools.judgeNull(deliverObject, "LATITUDE", ""));
                                        map.put("TO_LONGITUDE", CommonTools.judgeNull(deliverObject, "LONGITUDE", ""));
                                    }
                                }

                                listList.add(map);
                            }
                        }

                        // A non-empty page is appended. An empty first page shows the empty view,
                        // while an empty later page leaves the list as it is and keeps the raised
                        // page number.
                        if(listList.size() > 0){
                            recycler.hideEmptyView();
                            listWaybill.addAll(listList);
                        }else {
                            if(mPageNo == 1){
                                recycler.showEmptyView();
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // Counts loaded rows, not a server total; two full pages show 80.
                        tvCount.setText("共"+listWaybill.size()+"单");
                    } else {
                        // A non-1 state rolls back the page the same way as a network error, then
                        // shows the server message.
                        if (mPageNo > 1) mPageNo--;
                        util.getAlertDialog(mContext, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures also roll back the page so the same page can be requested
                    // again.
                    if (mPageNo > 1) mPageNo--;
                    String toast="解析错误,"+e.getMessage();
                    util.getAlertDialog(mContext, toast).show();
                }
            }
        });
    }

    /**
     * Ties the adapter to the shared list and registers this activity as load-more, refresh,
     * text-change and editor-action listener.
     */
    private void init(){
        mContext = this;
        mDialog = util.getLoadingDialog(this);
        sp = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);

        mAdapter = new DispatchRecordListAdapter(this,listWaybill );
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setOnLoadMoreListener(this);
        // Turns on load-more on the recycler, which triggers loadMore on scroll to the end.
        recycler.reenableLoadmore();
        recycler.setDefaultOnRefreshListener(this);
        recycler.setAdapter(mAdapter);

        etSerach.addTextChangedListener(this);
        etSerach.setOnEditorActionListener(this);
    }

    /**
     * Rows are cleared and the adapter notified before the page reset and fetch, so old rows never
     * appear next to the new first page.
     */
    private void listRefresh(){
        listWaybill.clear();
        mAdapter.notifyDataSetChanged();
        mPageNo = 1;
        getWaybillList();
    }

    private void show(){
        if (window == null) {
            window = new SelectDateDialogwindow(this, this);
        }
        // The popup resizes for the soft keyboard instead of being covered by it.
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // btnLeft only supplies the window anchor; the popup is placed at the bottom, centered
        // horizontally.
        window.showAtLocation(btnLeft,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
