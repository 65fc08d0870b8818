/*
 * Shows dispatch records as a horizontal strip of day entries and a vertical, pageable list of
 * work packages for one day. initData sets date to today and calls listRefresh, which clears both
 * lists and calls getDateList. That request fills the strip, selects the entry that came last in
 * the server's array, and chains into getWaybillList for that day. Swipe refresh, a REFRESH
 * activity result or a REFRESH handler message reload only the package list for the current date,
 * while load-more appends the next page. Both requests share date, mPageNo and the stored
 * credentials, and both append to the lists the adapters display.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.addapp.pickers.picker.DatePicker;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.DispatchRecordListAdapter;
import cn.com.dorvotro.logistics.adapter.DispatchRecordListDateAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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
 * Implements the load-more and swipe-refresh interfaces so that initWaybillListView can register
 * the activity itself; loadMore and onRefresh are the callbacks this produces.
 */
public class DispatchRecordListActivity extends BaseActivity implements UltimateRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;
    @ViewInject(R.id.dateRecycler)
    UltimateRecyclerView dateRecycler;
    @ViewInject(R.id.tvDate)
    TextView tvDate;
    @ViewInject(R.id.ivSpinner)
    ImageView ivSpinner;
    @ViewInject(R.id.llSeclectYearMonth)
    LinearLayout llSeclectYearMonth;
    @ViewInject(R.id.tvStation)
    TextView tvStation;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvMonthFinish)
    TextView tvMonthFinish;
    @ViewInject(R.id.tvDayFinish)
    TextView tvDayFinish;
    private Context context;
    private DispatchRecordListAdapter mAdapter;
    private DispatchRecordListDateAdapter mDateAdapter;
    /**
     * The 1-based server page. listRefresh and waybillListRefresh reset it to 1, and loadMore
     * increments it before each extra fetch. getDateList also sends it, so it must be 1 whenever
     * that method runs.
     */
    private int mPageNo = 1;
    /**
     * Rows of the package list, handed to mAdapter in initWaybillListView. Every change to this
     * list here is followed by an adapter notify call.
     */
    private List<Map<String, String>> listWaybill = new ArrayList<>();
    /**
     * Day entries for the horizontal strip, handed to mDateAdapter. Each map holds the server's
     * fields plus an isChoose marker.
     */
    private List<Map<String, String>> listDate = new ArrayList<>();
    private MaterialDialog mDialog;
    private SharedPreferences sp;
    /**
     * The string sent as CREATE_DATE. After initData it holds today as year-month-day without zero
     * padding. getDateList sets it to the first strip day, the handler to a converted day, and the
     * month picker to year-month-01.
     */
    private String date;
    /**
     * Used both as the Message.what this handler reacts to and as the request code checked in
     * onActivityResult.
     */
    public static final int REFRESH = 6001;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                // Precondition: obj must be a map whose day value has at least three dot-separated
                // parts, or the indexing below throws.
                Map<String, String> map = (Map<String, String>) msg.obj;
                String day = map.get("day");
                String[] split = day.split("\\.");
                // Rejoins the dotted day with hyphens, so parts a, b, c become a-b-c. getDateList
                // applies the same conversion.
                day = split[0] + "-" + split[1] + "-" + split[2];
                date = day;

                waybillListRefresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatch_record_list);
        // Fills the @ViewInject fields and binds the @Event click method. It must run before init,
        // which uses tvTitle and the recyclers.
        x.view().inject(this);
        // init must come before initData because initData's request needs sp, mDialog and both
        // adapters.
        init();
        initData();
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

    /**
     * xUtils binds this private method to the three view ids through the annotation, so no
     * setOnClickListener calls are needed.
     */
    @Event(type = View.OnClickListener.class, value = {
            R.id.btnLeft,
            R.id.llRight,
            R.id.llSeclectYearMonth
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.llRight:
                startActivity(new Intent(this, SearchDispatchRecordActivity.class));
                break;
            case R.id.llSeclectYearMonth:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        waybillListRefresh();
    }

    @Override
    public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
        // Advances the page before fetching. getWaybillList appends the new rows after the
        // existing ones rather than replacing them.
        mPageNo++;
        getWaybillList(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the REFRESH request code triggers a reload; resultCode and data are not checked.
        if (requestCode == REFRESH) {
            waybillListRefresh();
            return;
        }
    }

    /**
     * 获取派车记录集合
     *
     * @param date 月份
     */
    private void getDateList(String date) {
        // Posts the same endpoint and parameters as getWaybillList, but this method reads only the
        // response's Statistics array.
        String url = getString(R.string.server_url) + "api/wlpt/waybill/sendCarRecondList?";
        RequestParams requestParams = new RequestParams(url);
        // Credentials come from the user-info preferences stored under phone and password, with
        // null as the default for a missing entry.
        requestParams.addBodyParameter("USERNAME", sp.getString("phone", null));
        requestParams.addBodyParameter("PASSWORD", sp.getString("password", null));
        requestParams.addBodyParameter("CURRENTPAGE", String.valueOf(mPageNo));
        requestParams.addBodyParameter("SHOWCOUNT", String.valueOf(40));
        requestParams.addBodyParameter("DATATYPE", "1");
        requestParams.addBodyParameter("CREATE_DATE", date);

        //向服务器请求数据
        NetworkCallBack networkCallBack = new NetworkCallBack(this);
        // Passes the shared loading dialog and its message to the network helper; the success
        // callback below dismisses mDialog itself.
        util.setNetworkFeedback(this, networkCallBack, mDialog, "正在获取数据...");
        networkCallBack.networkRequest(requestParams, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String response) {
                mDialog.dismiss();
                try {
                    JSONObject responseJSONObj = new JSONObject(response);
                    String state = responseJSONObj.getString("state");
                    String code = responseJSONObj.getString("code");
                    String message = responseJSONObj.getString("message");
                    // Only a state of 1 is handled. Any other number leaves both lists and both
                    // adapters untouched.
                    if (1 == Integer.valueOf(state)) {
                        //将服务器返回的月份数据储存起来
                        JSONArray array = responseJSONObj.getJSONArray("Statistics");
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject jsonObject = array.getJSONObject(i);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = CommonTools.judgeNull(jsonObject, key, "--");
                                map.put(key, value);
                            }
                            // The array's last entry is marked chosen (isChoose 0) and every other
                            // entry gets -1. For example, entries A, B, C end up after the reverse
                            // below as C(0), B(-1), A(-1).
                            if (i == array.length() - 1) {
                                map.put("isChoose", "0");
                            } else {
                                map.put("isChoose", "-1");
                            }
                            listDate.add(map);
                        }

                        if (array.length() > 0) {
                            dateRecycler.hideEmptyView();
                            // Reverses the whole list, so this relies on listRefresh having
                            // cleared it first; any stale entries would be reordered too.
                            Collections.reverse(listDate);
                            // Takes the chosen day, now at index 0, rejoins its dotted parts with
                            // hyphens, and stores it in date so that loadMore and later refreshes
                            // query the same day.
                            String[] split = listDate.get(0).get("day").split("\\.");
                            String day = split[0] + "-" + split[1] + "-" + split[2];
                            DispatchRecordListActivity.this.date = day;

                            //请求作业包列表
                            getWaybillList(day);
                        } else {
                            // With no days, both lists are emptied and both empty views shown.
                            // mDateAdapter is notified just after this branch.
                            listWaybill.clear();
                            listDate.clear();
                            dateRecycler.showEmptyView();
                            recycler.showEmptyView();
                            mAdapter.notifyDataSetChanged();
                        }
                        mDateAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, or a missing state, code, message or Statistics field, ends
                    // here in an alert that includes the parser's message.
                    util.getAlertDialog(DispatchRecordListActivity.this, "解析错误," + e.getMessage()).show();
                }
            }
        });
    }

    /**
     * 获取派车记录作业包集合
     *
     * @param date 日期
     */
    private void getWaybillList(String date) {
        // Sends the same request as getDateList with the current mPageNo, and turns each element
        // of the data array into one row map.
        String url = getString(R.string.server_url) + "api/wlpt/waybill/sendCarRecondList?";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("USERNAME", sp.getString("phone", null));
        requestParams.addBodyParameter("PASSWORD", sp.getString("password", null));
        requestParams.addBodyParameter("CURRENTPAGE", String.valueOf(mPageNo));
        requestParams.addBodyParameter("SHOWCOUNT", String.valueOf(40));
        requestParams.addBodyParameter("DATATYPE", "1");
        requestParams.addBodyParameter("CREATE_DATE", date);

        //向服务器请求数据
        NetworkCallBack networkCallBack = new NetworkCallBack(this);
        util.setNetworkFeedback(this, networkCallBack, mDialog, "正在获取数据...");
        networkCallBack.networkRequest(requestParams, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String response) {
                mDialog.dismiss();
                try {
                    JSONObject responseJSONObj = new JSONObject(response);
                    String state = responseJSONObj.getString("state");
                    String code = responseJSONObj.getString("code");
                    String message = responseJSONObj.getString("message");
                    if (1 == Integer.valueOf(state)) {
                        //将服务器返回的作业包数据储存起来
                        List<Map<String, String>> list = new ArrayList<>();
                        List<Map<String, String>> orderList = new ArrayList<>();
                        JSONArray array = responseJSONObj.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject jsonObject = array.getJSONObject(i);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = CommonTools.judgeNull(jsonObject, key, "");
                                map.put(key, value);
                            }

                            //解析订单列表
                            JSONArray orderListArr = new JSONArray(map.get("orderList"));
                            JSONObject jsonObject1 = orderListArr.getJSONObject(0);

                            //储存订单信息
                            map.put("is_urgent", CommonTools.judgeNull(jsonObject1, "is_urgent", ""));
                            map.put("order_type", CommonTools.judgeNull(jsonObject1, "order_type", ""));
                            map.put("order_no", CommonTools.judgeNull(jsonObject1, "order_no", ""));
                            map.put("SHIP_TIME_START", CommonTools.judgeNull(jsonObject1, "SHIP_TIME_START", ""));
                            map.put("customer_name", CommonTools.judgeNull(jsonObject1, "customer_name", ""));
                            map.put("from_city", CommonTools.judgeNull(jsonObject1, "from_city", ""));
                            map.put("from_alias", CommonTools.judgeNull(jsonObject1, "from_alias", ""));
                            map.put("to_city", CommonTools.judgeNull(jsonObject1, "to_city", ""));
                            map.put("to_alias", CommonTools.judgeNull(jsonObject1, "to_alias", ""));

                            //解析装卸货地信息
                            JSONArray deliverListArr = new JSONArray(map.get("deliverList"));
                            for (int j = 0; j < deliverListArr.length(); j++) {
                                JSONObject jsonObject2 = deliverListArr.getJSONObject(j);
                                // An entry with IS_FIRST equal to 1 fills the FROM keys, and every
                                // other entry fills the TO keys, so with several non-first entries
                                // the last one wins. For example, entries first, stop A, stop B
                                // leave the TO keys taken from stop B.
                                if (1 == Integer.valueOf(CommonTools.judgeNull(jsonObject2, "IS_FIRST", "0"))) {
                                    map.put("FROMPROVINCE", CommonTools.judgeNull(jsonObject2, "PROVINCE", ""));
                                    map.put("FROMCITY", CommonTools.judgeNull(jsonObject2, "CITY", ""));
                                    map.put("FROMDISTRICT", CommonTools.judgeNull(jsonObject2, "DISTRICT", ""));
                                    map.put("FROMADDRALIAS", CommonTools.judgeNull(jsonObject2, "CONTACT_ADDRESS", ""));
                                    map.put("FROM_ADDR_ALIAS", CommonTools.judgeNull(jsonObject2, "ADDR_ALIAS", ""));
                                } else {
                                    map.put("TOPROVINCE", CommonTools.judgeNull(jsonObject2, "PROVINCE", ""));
                                    map.put("TOCITY", CommonTools.judgeNull(jsonObject2, "CITY", ""));
                                    map.put("TODISTRICT", CommonTools.judgeNull(jsonObject2, "DISTRICT", ""));
                                    map.put("TOADDRALIAS", CommonTools.judgeNull(jsonObject2, "CONTACT_ADDRESS", ""));
                                    map.put("TO_ADDR_ALIAS", CommonTools.judgeNull(jsonObject2, "ADDR_ALIAS", ""));
                                    map.put("TO_LATITUDE", CommonTools.judgeNull(jsonObject2, "LATITUDE", ""));
                                    map.put("TO_LONGITUDE", CommonTools.judgeNull(jsonObject2, "LONGITUDE", ""));
                                }
                            }

                            list.add(map);
                        }

                        // A non-empty page is added after the existing rows, so pages fetched by
                        // loadMore accumulate.
                        if (list.size() > 0) {
                            recycler.hideEmptyView();
                            listWaybill.addAll(list);
                            mAdapter.notifyItemRangeInserted(0, listWaybill.size());
                        } else { //没有记录
                            // An empty later page keeps the rows already shown; only an empty
                            // first page shows the empty view.
                            if (mPageNo == 1) {
                                recycler.showEmptyView();
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.getAlertDialog(DispatchRecordListActivity.this, "解析错误," + e.getMessage()).show();
                }
            }
        });
    }

    /**
     * 初始化
     */
    private void init() {
        context = this;
        // The loading dialog and preferences are created here because both request methods use
        // them.
        mDialog = util.getLoadingDialog(this);
        sp = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);
        tvTitle.setText("派车记录");  //标题栏文本

        initWaybillListView();
        initDateListView();
    }

    /**
     * 初始化日期滑动框
     */
    private void initDateListView() {
        mDateAdapter = new DispatchRecordListDateAdapter(this, listDate);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecycler.setLayoutManager(linearLayoutManager);
        dateRecycler.setAdapter(mDateAdapter);
    }

    /**
     * 初始化作业包滑动列表控件
     */
    private void initWaybillListView() {
        // Passes listWaybill to the adapter; afterwards the code only mutates this list and
        // notifies mAdapter.
        mAdapter = new DispatchRecordListAdapter(this, listWaybill);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        // Routes load-more and pull-to-refresh to this activity, and reenableLoadmore switches
        // load-more on for the list.
        recycler.setOnLoadMoreListener(this);
        recycler.reenableLoadmore();
        recycler.setDefaultOnRefreshListener(this);
        recycler.setAdapter(mAdapter);
    }

    /**
     * 刷新日期及作业包列表数据
     */
    private void listRefresh() {
        // Full reload: both lists are cleared and the page reset before getDateList appends and
        // reverses listDate and then chains into getWaybillList. Neither adapter is notified here;
        // the callbacks do that.
        listWaybill.clear();
        listDate.clear();
        mPageNo = 1;
        getDateList(date);
    }

    /**
     * 刷新作业包列表
     * 全刷新，将被清空，从新开始申请
     */
    private void waybillListRefresh() {
        // The row count is taken before clearing so the adapter can be told which range was
        // removed. The fetch then starts again at page 1 for the current date.
        int s = listWaybill.size();
        listWaybill.clear();
        mAdapter.notifyItemRangeRemoved(0, s);
        mPageNo = 1;
        getWaybillList(date);
    }

    private void showDatePicker() {
        //获取系统时间
        Calendar calender = Calendar.getInstance();
        int mYear = calender.get(Calendar.YEAR);
        int mMonth = calender.get(Calendar.MONTH) + 1;//月份是从0开始的
        int mDay = calender.get(Calendar.DAY_OF_MONTH);

        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH);
        picker.setCanLoop(true);//是否开启循环滚动功能
        picker.setWheelModeEnable(true);//是否开启渐变
        picker.setTopPadding(15);
        picker.setRangeStart(2020, 1, 1);//开始范围日期
        picker.setRangeEnd(2030, 1, 1);//结束范围日期
        // The wheel opens on the current year and month.
        picker.setSelectedItem(mYear, mMonth);//初始定位日期
        picker.setWeightEnable(true);
        picker.setLineColor(0xFF000000);//线条颜色
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                Logger.d(year + "-" + month);
                tvDate.setText(year + "年" + month + "月");

                // Builds the first day of the picked month from the picker's year and month
                // strings. The full reload runs only when this string differs from the current
                // date, so choosing a value that equals date leaves the lists alone.
                String date1 = year + "-" + month + "-01";
                if (!date.equals(date1)) {
                    date = date1;
                    listRefresh();  //刷新
                }
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // While the wheels scroll, the title shows the year and month currently under
                // them; the day callback also shows only year and month.
                picker.setTitleText(year + "-" + picker.getSelectedMonth());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month);
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth());
            }
        });
        picker.show();
    }

    private void initData() {
        Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH) + 1;//月份是从0开始的
        int day = calender.get(Calendar.DAY_OF_MONTH);
        // Today without zero padding; for example, month 3 and day 7 give year-3-7.
        date = year + "-" + month + "-" + day;
        tvDate.setText(year + "年" + month + "月");

        // Starts the full chain: date list first, then the packages for the chosen day.
        listRefresh();
    }

    /**
     * Exposes mHandler so that other code holding this activity can post REFRESH messages to it.
     */
    public Handler getHandler() {
        return mHandler;
    }
}
