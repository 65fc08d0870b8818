/*
 * Shows one vehicle's details and its waybill tasks. On creation it reads from the intent which
 * screen launched it, takes a car id from the passed entity and requests the car's info from the
 * server. The success callback fills the car and driver text fields. It then flattens the
 * in-progress, history and not-yet-started waybills into string maps, with setWaybillTimes adding
 * the per-status timestamps and setAddress adding origin and destination. The in-progress map
 * drives a list header, the history map a list footer, and the not-yet-started maps feed the
 * adapter, which is attached only inside that callback.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.CarTaskAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.entity.CarRousterBeanPo;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CarTaskActivity extends BaseActivity {


    /**
     * Key of the intent extra that tells init which launching screen this is; its value is
     * expected to be one of the three constants below.
     */
    public static final String CARTASKSTRING = "CARTASKSTRING";
    /**
     * Tag value for launches from the dispatch console; the "entity" extra is then a map holding
     * "CARID".
     */
    public static final String CARTASK_DISPATCHSTATIONCAR = "CARTASK_DISPATCHSTATIONCAR";
    /**
     * Tag value for launches from a station's car list; the "entity" extra is handled exactly like
     * the dispatch-console case.
     */
    public static final String CARTASK_STATIONCAR = "CARTASK_STATIONCAR";
    /**
     * Tag value for launches from the dispatch console's car roster; the "entity" extra is then a
     * CarRousterBeanPo and the id comes from getCarid().
     */
    public static final String CARTASK_DISPATCH_CAR = "CARTASK_DISPATCH_CAR";

    //车牌号、车辆属性、车辆型号、待命区域、司机电话、司机姓名
    @ViewInject(R.id.tvCarNum)
    TextView tvCarNum;
    @ViewInject(R.id.tvCarAttribute)
    TextView tvCarAttribute;
    @ViewInject(R.id.tvCarType)
    TextView tvCarType;
    @ViewInject(R.id.tvCarTertialiy)
    TextView tvCarTertialiy;
    @ViewInject(R.id.tvDriverPhone)
    TextView tvDriverPhone;
    @ViewInject(R.id.tvDriver)
    TextView tvDriver;

    /**
     * Receives the optional header and footer views and then the adapter, all in the network
     * callback.
     */
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;


    /**
     * Created in init and used by the phone button to show the call dialog.
     */
    private CommonTools tools;
    /**
     * Loading dialog created in init, handed to the network feedback helper for the request and
     * dismissed first thing in the success callback.
     */
    private MaterialDialog mDialog;
    /**
     * Inflated fresh by initHeadViewForTask and added as a list header only when the response
     * carries an in-progress waybill.
     */
    private View mHeaderView;
    /**
     * Inflated once in init and added as the header instead of mHeaderView when there is no
     * in-progress waybill but there are upcoming ones.
     */
    private View mHeaderEmptyView;
    /**
     * Inflated by initFootView and added as a list footer only when the response carries a history
     * waybill.
     */
    private View mFooterView;
    //司机电话、司机姓名
    private String mDrivePhone;
    /**
     * Both driver fields stay null until a successful response sets them; the phone button passes
     * them to makeCallDialog as they are.
     */
    private String mDriverName;

    /**
     * Built in init around the nextList instance, so the rows come from whatever that list holds
     * when setAdapter runs in the callback.
     */
    private CarTaskAdapter mAdapter;

    //进行中
    private Map<String, String> headMap = new HashMap<>();
    //历史
    private Map<String, String> footMap = new HashMap<>();
    //未开始
    private List<Map<String, String>> nextList = new ArrayList<>();


    /**
     * handleMessage only defers to the base Handler, so messages posted here through getHandler
     * get no extra handling.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set and injection done before init, because init writes to
        // tvTitle and the callback uses the other injected views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_task_activity);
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


    @Event(value = {R.id.btnLeft, R.id.ivPhone},
            type = View.OnClickListener.class)
    private void click(View view) {
        // The back button reports RESULT_OK to the caller before closing; the phone icon opens a
        // call dialog for the driver loaded from the server.
        switch (view.getId()) {
            case R.id.btnLeft:
                CarTaskActivity.this.setResult(RESULT_OK);
                finish();
                break;
            case R.id.ivPhone:
                tools.makeCallDialog(this, mDrivePhone, mDriverName);
                break;
            default:
                break;
        }
    }


    /**
     * 获取车辆运行信息
     *
     * @param carId
     */
    private void getDriverCarinfo(String carId) {
        // The endpoint is the server_url string resource with this path appended, so the resource
        // value has to end with a slash for the path to join correctly.
        String url = getResources().getString(R.string.server_url) + "api/wlpt/car/getDriverCarInfo?";
        RequestParams params = new RequestParams(url);
        // The login phone and the car id go in the query string, while the stored password goes in
        // the request body; both credentials come from BaseActivity's mSPuserInfo preferences.
        params.addQueryStringParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addQueryStringParameter("CARID",carId);

        NetworkCallBack nwc = new NetworkCallBack(this);
        // Wires the loading dialog and its message into the request's progress feedback before the
        // request starts.
        util.setNetworkFeedback(this, nwc, mDialog, "正在获取数据...");
        nwc.networkRequest(params, false, new NetworkCallBack.CallBackListener() {

            @Override
            public void callbackSuccess(String returnData) {
                // The dialog is dismissed before parsing, so it closes whether the result is
                // success, a server-side failure toast or a parse error.
                mDialog.dismiss();
                try {
                    JSONObject response = new JSONObject(returnData);
                    // getString throws JSONException when "state" or "message" is missing, which
                    // lands in the catch and shows the parse-failure alert; carList uses
                    // optJSONObject and yields null instead.
                    String state = response.getString("state");
                    String message = response.getString("message");
                    JSONObject carList = response.optJSONObject("carList");
                    // Only state "1" counts as success; any other value just shows the server's
                    // message as a toast, and the list is never given an adapter.
                    if ("1".equals(state)) {
                        tvCarNum.setText(CommonTools.judgeNull(carList, "CARNUMBER", ""));
                        //车牌号
                        util.setCarAttributeText(tvCarAttribute, Integer.valueOf(CommonTools.judgeNull(carList, "ISSOCIALCAR", "-1")));//车属性
                        tvCarType.setText(CommonTools.judgeNull(carList, "CARTYPE", ""));//车型号
                        tvCarTertialiy.setText(CommonTools.judgeNull(carList, "SITE_NAME", "-"));//待命区域
                        tvDriver.setText(CommonTools.judgeNull(carList, "USERNAME", ""));//司机
                        tvDriverPhone.setText(CommonTools.judgeNull(carList, "PHONE", ""));//司机电话

                        // The driver name and phone are kept apart from the text views so the
                        // phone button can use them later.
                        mDriverName = CommonTools.judgeNull(carList, "USERNAME", "");//司机
                        mDrivePhone = CommonTools.judgeNull(carList, "PHONE", "");//司机电话
                        // WayBillInfo and nextReturnList are read with getJSONObject and
                        // getJSONArray, so a missing one ends in the parse-failure alert; the
                        // history and in-progress entries use opt and may be null.
                        JSONObject mWayBillInfo = carList.getJSONObject("WayBillInfo");
                        JSONObject historyReturnPd = mWayBillInfo.optJSONObject("historyReturnPd");//历史
                        JSONObject progressReturnPd = mWayBillInfo.optJSONObject("progressReturnPd");//进行中
                        JSONArray nextReturnList = mWayBillInfo.getJSONArray("nextReturnList");//未开始

                        // A history entry counts only if it exists and its WAYBILL_NUMBER is not
                        // JSON null. Otherwise footMap and the local are nulled, which is what
                        // later decides that no footer is added.
                        if (historyReturnPd != null && !historyReturnPd.isNull("WAYBILL_NUMBER")) {
                            //历史数据，初始化footview
                            footMap.put("STATUS", CommonTools.judgeNull(historyReturnPd, "STATUS", ""));
                            // STATUS is stored first, and setWaybillTimes reads the status again
                            // from the JSON to decide which timestamps to copy.
                            setWaybillTimes(footMap, historyReturnPd);
                            footMap.put("WAYBILL_NUMBER", CommonTools.judgeNull(historyReturnPd, "WAYBILL_NUMBER", ""));
                            // The nested deliverList and orderList are stored as strings here;
                            // setAddress parses them back into arrays to fill the address keys.
                            footMap.put("deliverList", CommonTools.judgeNull(historyReturnPd, "deliverList", ""));
                            footMap.put("orderList", CommonTools.judgeNull(historyReturnPd, "orderList", ""));
                            //地点
                            setAddress(footMap);
                        } else {
                            footMap = null;
                            historyReturnPd = null;
                        }

                        // Same presence rule as the history entry. A null headMap and local here
                        // mean no task header, and possibly the empty header instead.
                        if (progressReturnPd != null && !progressReturnPd.isNull("WAYBILL_NUMBER")) {
                            //进行中数据，初始化headview
                            headMap.put("STATUS", CommonTools.judgeNull(progressReturnPd, "STATUS", ""));
                            setWaybillTimes(headMap, progressReturnPd);
                            headMap.put("WAYBILL_NUMBER", CommonTools.judgeNull(progressReturnPd, "WAYBILL_NUMBER", ""));
                            headMap.put("deliverList", CommonTools.judgeNull(progressReturnPd, "deliverList", ""));
                            headMap.put("orderList", CommonTools.judgeNull(progressReturnPd, "orderList", ""));

                            setAddress(headMap);
                        } else {
                            headMap = null;
                            progressReturnPd = null;
                        }

                        // Each upcoming waybill becomes its own map built the same way as the
                        // header and footer maps, and is appended to the list the adapter was
                        // built with in init.
                        if (nextReturnList.length() > 0) {
                            //未开始  一个或多个
                            for (int i = 0; i < nextReturnList.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject jsonObject = nextReturnList.getJSONObject(i);

                                //任务状态
                                map.put("STATUS", CommonTools.judgeNull(jsonObject, "STATUS", ""));
                                //状态对应的时间
                                setWaybillTimes(map, jsonObject);
                                //运单号
                                map.put("WAYBILL_NUMBER", CommonTools.judgeNull(jsonObject, "WAYBILL_NUMBER", ""));
                                //地点
                                map.put("deliverList", CommonTools.judgeNull(jsonObject, "deliverList", ""));//地点列表
                                map.put("orderList", CommonTools.judgeNull(jsonObject, "orderList", ""));//订单列表
                                setAddress(map);

                                nextList.add(map);
                            }
                        } else {
                            // Nulling the field signals "no upcoming tasks" to the header checks
                            // below. The adapter, constructed earlier in init, was handed the list
                            // instance itself rather than this field.
                            nextList = null;
                        }
                        //装载数据

                        if (progressReturnPd != null) {
                            boolean isShowNextTitle = false;
                            // The "next tasks" title inside the header is shown only when at least
                            // one upcoming waybill was parsed, since nextList is non-null only in
                            // that case.
                            if (nextList != null) {
                                isShowNextTitle = true;
                            }
                            //初始化headview
                            initHeadViewForTask(isShowNextTitle);
                            listView.addHeaderView(mHeaderView);
                        }

                        // With no in-progress waybill, the empty header takes the top slot
                        // whenever upcoming tasks exist, so they do not start the list without a
                        // header.
                        if (progressReturnPd == null && nextList != null && nextList.size() > 0) {
                            listView.addHeaderView(mHeaderEmptyView);
                        }

                        if (historyReturnPd != null) {
                            //初始化footview
                            initFootView();
                            listView.addFooterView(mFooterView);
                        }
                        // Headers and footers are added before setAdapter, which older ListView
                        // versions require; reversing the order there throws
                        // IllegalStateException.
                        listView.setAdapter(mAdapter);
                    } else {
                        util.showToast(CarTaskActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any missing required key or malformed JSON in the success payload ends here
                    // with a generic parse-failure alert, and whatever views were already filled
                    // stay as they are.
                    util.getAlertDialog(CarTaskActivity.this, getString(R.string.parsing_failed)).show();
                }
            }
        });
    }


    private void init() {
        // Runs after injection; the adapter is created around the still-empty nextList, and the
        // empty header is inflated up front because the callback may need it.
        tvTitle.setText("车辆任务详情");
        mDialog = util.getLoadingDialog(this);
        tools = new CommonTools(this);
        mAdapter = new CarTaskAdapter(this, nextList);

        initHeadViewEmpty();

        Intent intent = getIntent();
        // The extra must be present, because equals is called on it directly. A tag matching none
        // of the three constants sends no request, so the screen keeps only its title.
        String tag = intent.getStringExtra(CARTASKSTRING);
        if (tag.equals(CARTASK_DISPATCHSTATIONCAR)) {
            Logger.d("从调度台过来");
            //调度台车辆过来
            Map<String, Object> mapInfo = (Map<String, Object>) intent.getSerializableExtra("entity");
            getDriverCarinfo((String) mapInfo.get("CARID"));

        } else if (tag.equals(CARTASK_STATIONCAR)) {
            Logger.d("从站点车辆过来");
            //站点车辆过来
            Map<String, Object> mapInfo = (Map<String, Object>) intent.getSerializableExtra("entity");
            getDriverCarinfo((String) mapInfo.get("CARID"));
        } else if (tag.equals(CARTASK_DISPATCH_CAR)) {
            Logger.d("从调度台-车辆排班过来");
            //调度台-车辆排班 过来
            CarRousterBeanPo carRousterBeanPo = (CarRousterBeanPo) intent.getSerializableExtra("entity");
            // The roster launch passes a bean instead of a map, so the car id comes from its
            // getter.
            getDriverCarinfo(carRousterBeanPo.getCarid());
        }

    }

    /**
     * Exposes the activity's Handler to outside code; posting to it does nothing beyond the base
     * Handler behaviour.
     */
    public Handler getHandler() {
        return mHandler;
    }



    //设置状态 以及对应的状态时间
    private void setWaybillTimes(Map<String, String> map, JSONObject waybill) {
        // STATUS defaults to "0" when absent, which matches no case below, so no timestamp keys
        // are added for that waybill.
        int status = Integer.valueOf(CommonTools.judgeNull(waybill, "STATUS", "0"));

        // Timestamps accumulate with progress. For example, status 5 or 7 stores CREATE_DATE,
        // DISPATCH_TIME and UNLOADING_START_TIME, while status 4 or any other unlisted value
        // stores none.
        switch (status) {
            case -1:
                //已取消 保存派单时间
                map.put("CREATE_DATE", CommonTools.judgeNull(waybill, "CREATE_DATE", ""));
                break;
            case 1:
            case 2:
                //未发车 保存派单时间
                map.put("CREATE_DATE", CommonTools.judgeNull(waybill, "CREATE_DATE", ""));
                break;
            case 3:
                //保存派单时间、发车时间
                map.put("CREATE_DATE", CommonTools.judgeNull(waybill, "CREATE_DATE", ""));
                map.put("DISPATCH_TIME", CommonTools.judgeNull(waybill, "DISPATCH_TIME", ""));
                break;
            case 5:
            case 7:
                //保存派单时间、发车时间、到达时间
                map.put("CREATE_DATE", CommonTools.judgeNull(waybill, "CREATE_DATE", ""));
                map.put("DISPATCH_TIME", CommonTools.judgeNull(waybill, "DISPATCH_TIME", ""));
                map.put("UNLOADING_START_TIME", CommonTools.judgeNull(waybill, "UNLOADING_START_TIME", ""));
                break;
            case 9:
            case 11:
                //保存派单时间、发车时间、到达时间、签收时间
                map.put("CREATE_DATE", CommonTools.judgeNull(waybill, "CREATE_DATE", ""));
                map.put("DISPATCH_TIME", CommonTools.judgeNull(waybill, "DISPATCH_TIME", ""));
                map.put("UNLOADING_START_TIME", CommonTools.judgeNull(waybill, "UNLOADING_START_TIME", ""));
                // The map key REAL_ARRIVE_TIME is filled from the JSON's UPDATE_DATE field, and
                // the header and footer show it as the signed-for time.
                map.put("REAL_ARRIVE_TIME", CommonTools.judgeNull(waybill, "UPDATE_DATE", ""));
                break;
            case 13:
            case 15:
                //已签收 保存派单时间、发车时间、到达时间、签收时间
                map.put("CREATE_DATE", CommonTools.judgeNull(waybill, "CREATE_DATE", ""));
                map.put("DISPATCH_TIME", CommonTools.judgeNull(waybill, "DISPATCH_TIME", ""));
                map.put("UNLOADING_START_TIME", CommonTools.judgeNull(waybill, "UNLOADING_START_TIME", ""));
                map.put("REAL_ARRIVE_TIME", CommonTools.judgeNull(waybill, "UPDATE_DATE", ""));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化  head view
     *
     * @param isShowNextTitle
     */
    private void initHeadViewForTask(boolean isShowNextTitle) {
        // A fresh header is inflated on every call and reads headMap, so headMap must already hold
        // STATUS, WAYBILL_NUMBER, the timestamps and the address keys.
        mHeaderView = View.inflate(this, R.layout.car_task_head_view, null);

        TextView tvLine = (TextView) mHeaderView.findViewById(R.id.tvLine);
        TextView tvWaybillNumber = (TextView) mHeaderView.findViewById(R.id.tvWaybillNumber);

        LinearLayout ll2 = (LinearLayout) mHeaderView.findViewById(R.id.ll2);
        LinearLayout ll3 = (LinearLayout) mHeaderView.findViewById(R.id.ll3);
        LinearLayout ll4 = (LinearLayout) mHeaderView.findViewById(R.id.ll4);

        LinearLayout llNextTitle = (LinearLayout) mHeaderView.findViewById(R.id.llNextTitle);

        View line1 = mHeaderView.findViewById(R.id.line1);
        View line2 = mHeaderView.findViewById(R.id.line2);
        View line3 = mHeaderView.findViewById(R.id.line3);

        TextView tvL1Title = (TextView) mHeaderView.findViewById(R.id.tvL1Title);
        TextView tvL1Content = (TextView) mHeaderView.findViewById(R.id.tvL1Content);
        TextView tvL2Title = (TextView) mHeaderView.findViewById(R.id.tvL2Title);
        TextView tvL2Content = (TextView) mHeaderView.findViewById(R.id.tvL2Content);
        TextView tvL3Title = (TextView) mHeaderView.findViewById(R.id.tvL3Title);
        TextView tvL3Content = (TextView) mHeaderView.findViewById(R.id.tvL3Content);
        TextView tvL4Title = (TextView) mHeaderView.findViewById(R.id.tvL4Title);
        TextView tvL4Content = (TextView) mHeaderView.findViewById(R.id.tvL4Content);

        // The route line joins the origin and destination text that the util helpers build from
        // the address keys setAddress stored, separated by a dash.
        tvLine.setText(util.getWaybillLineFromAds(headMap) + "  —  " + util.getWaybillLineToAds(headMap));
        tvWaybillNumber.setText(headMap.get("WAYBILL_NUMBER"));

        // The title is only ever switched on here, so without upcoming tasks it keeps the
        // visibility the layout gives it.
        if (isShowNextTitle) {
            llNextTitle.setVisibility(View.VISIBLE);
        }

        // Rows 2 to 4 and their connector lines are hidden first, then each status case reveals
        // only its rows. A status outside the cases leaves just row 1 with layout defaults.
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        tvL2Title.setVisibility(View.GONE);
        tvL2Content.setVisibility(View.GONE);
        tvL3Title.setVisibility(View.GONE);
        tvL3Content.setVisibility(View.GONE);
        tvL4Title.setVisibility(View.GONE);
        tvL4Content.setVisibility(View.GONE);

        // The same STATUS string stored by the callback is parsed here and chooses how many
        // timeline rows appear.
        int status = Integer.valueOf(headMap.get("STATUS"));

        switch (status) {
            // A cancelled waybill shows a single grey row labelled cancelled with the creation
            // time.
            case -1:
                //已取消
                tvL1Title.setText("已取消");
                tvL1Content.setText(headMap.get("CREATE_DATE"));

                tvL1Title.setTextColor(getResources().getColor(R.color.text_color_gray));
                tvL1Content.setTextColor(getResources().getColor(R.color.text_color_gray));
                break;
            case 1:
            // Not yet departed: row 1, dispatched, is blue with the creation time; row 2, not
            // departed, is black with "-".
            case 2:
                //未发车
                tvL2Title.setVisibility(View.VISIBLE);
                tvL2Content.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                tvL1Title.setText("已派单");
                tvL1Content.setText(headMap.get("CREATE_DATE"));
                tvL2Title.setText("未发车");
                tvL2Content.setText("-");

                tvL1Title.setTextColor(getResources().getColor(R.color.blue));
                tvL1Content.setTextColor(getResources().getColor(R.color.blue));
                tvL2Title.setTextColor(getResources().getColor(R.color.text_color_black));
                tvL2Content.setTextColor(getResources().getColor(R.color.text_color_black));
                break;
            // Statuses 3, 5 and 7 share the three-row "not yet arrived" view; completed steps are
            // blue and the pending step black with "-".
            case 3:
            case 7:
            case 5:
                //未到达
                tvL2Title.setVisibility(View.VISIBLE);
                tvL2Content.setVisibility(View.VISIBLE);
                tvL3Title.setVisibility(View.VISIBLE);
                tvL3Content.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                tvL1Title.setText("已派单");
                tvL1Content.setText(headMap.get("CREATE_DATE"));
                tvL2Title.setText("已发车");
                tvL2Content.setText(headMap.get("DISPATCH_TIME"));
                tvL3Title.setText("未到达");
                tvL3Content.setText("-");

                tvL1Title.setTextColor(getResources().getColor(R.color.blue));
                tvL1Content.setTextColor(getResources().getColor(R.color.blue));
                tvL2Title.setTextColor(getResources().getColor(R.color.blue));
                tvL2Content.setTextColor(getResources().getColor(R.color.blue));
                tvL3Title.setTextColor(getResources().getColor(R.color.text_color_black));
                tvL3Content.setTextColor(getResources().getColor(R.color.text_color_black));
                break;
            // Four rows with the sign-off step still pending. The ll2 to ll4 containers are made
            // visible only in these four-row cases.
            case 9:
            case 11:
                //未签收
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);

                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);

                tvL2Title.setVisibility(View.VISIBLE);
                tvL2Content.setVisibility(View.VISIBLE);
                tvL3Title.setVisibility(View.VISIBLE);
                tvL3Content.setVisibility(View.VISIBLE);
                tvL4Title.setVisibility(View.VISIBLE);
                tvL4Content.setVisibility(View.VISIBLE);

                tvL1Title.setText("已派单");
                tvL1Content.setText(headMap.get("CREATE_DATE"));
                tvL2Title.setText("已发车");
                tvL2Content.setText(headMap.get("DISPATCH_TIME"));
                tvL3Title.setText("已到达");
                tvL3Content.setText(headMap.get("UNLOADING_START_TIME"));
                tvL4Title.setText("未签收");
                tvL4Content.setText("-");

                tvL1Title.setTextColor(getResources().getColor(R.color.blue));
                tvL1Content.setTextColor(getResources().getColor(R.color.blue));
                tvL2Title.setTextColor(getResources().getColor(R.color.blue));
                tvL2Content.setTextColor(getResources().getColor(R.color.blue));
                tvL3Title.setTextColor(getResources().getColor(R.color.blue));
                tvL3Content.setTextColor(getResources().getColor(R.color.blue));
                tvL4Title.setTextColor(getResources().getColor(R.color.text_color_black));
                tvL4Content.setTextColor(getResources().getColor(R.color.text_color_black));
                break;
            // Fully signed: all four rows are blue, and the last one shows REAL_ARRIVE_TIME, which
            // holds the waybill's UPDATE_DATE.
            case 13:
            case 15:
                //已签收
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);

                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);

                tvL2Title.setVisibility(View.VISIBLE);
                tvL2Content.setVisibility(View.VISIBLE);
                tvL3Title.setVisibility(View.VISIBLE);
                tvL3Content.setVisibility(View.VISIBLE);
                tvL4Title.setVisibility(View.VISIBLE);
                tvL4Content.setVisibility(View.VISIBLE);

                tvL1Title.setText("已派单");
                tvL1Content.setText(headMap.get("CREATE_DATE"));
                tvL2Title.setText("已发车");
                tvL2Content.setText(headMap.get("DISPATCH_TIME"));
                tvL3Title.setText("已到达");
                tvL3Content.setText(headMap.get("UNLOADING_START_TIME"));
                tvL4Title.setText("已签收");
                tvL4Content.setText(headMap.get("REAL_ARRIVE_TIME"));

                tvL1Title.setTextColor(getResources().getColor(R.color.blue));
                tvL1Content.setTextColor(getResources().getColor(R.color.blue));
                tvL2Title.setTextColor(getResources().getColor(R.color.blue));
                tvL2Content.setTextColor(getResources().getColor(R.color.blue));
                tvL3Title.setTextColor(getResources().getColor(R.color.blue));
                tvL3Content.setTextColor(getResources().getColor(R.color.blue));
                tvL4Title.setTextColor(getResources().getColor(R.color.blue));
                tvL4Content.setTextColor(getResources().getColor(R.color.blue));

                break;
            default:
                break;
        }
    }

    /**
     * 初始化  head view empty
     */
    private void initHeadViewEmpty() {
        // Static placeholder with no data bound; inflated once in init and used only when there
        // are upcoming tasks without an in-progress one.
        mHeaderEmptyView = View.inflate(this, R.layout.car_task_head_view_empty, null);
    }

    /**
     * 初始化  foot view
     */
    private void initFootView() {
        // Same status-to-timeline mapping as the task header, but it reads footMap and has no
        // "next tasks" title; it must only run when footMap is non-null.
        mFooterView = View.inflate(this, R.layout.car_task_foot_view, null);

        TextView tvLine = (TextView) mFooterView.findViewById(R.id.tvLine);
        TextView tvWaybillNumber = (TextView) mFooterView.findViewById(R.id.tvWaybillNumber);

        LinearLayout ll2 = (LinearLayout) mFooterView.findViewById(R.id.ll2);
        LinearLayout ll3 = (LinearLayout) mFooterView.findViewById(R.id.ll3);
        LinearLayout ll4 = (LinearLayout) mFooterView.findViewById(R.id.ll4);

        View line1 = mFooterView.findViewById(R.id.line1);
        View line2 = mFooterView.findViewById(R.id.line2);
        View line3 = mFooterView.findViewById(R.id.line3);

        TextView tvL1Title = (TextView) mFooterView.findViewById(R.id.tvL1Title);
        TextView tvL1Content = (TextView) mFooterView.findViewById(R.id.tvL1Content);
        TextView tvL2Title = (TextView) mFooterView.findViewById(R.id.tvL2Title);
        TextView tvL2Content = (TextView) mFooterView.findViewById(R.id.tvL2Content);
        TextView tvL3Title = (TextView) mFooterView.findViewById(R.id.tvL3Title);
        TextView tvL3Content = (TextView) mFooterView.findViewById(R.id.tvL3Content);
        TextView tvL4Title = (TextView) mFooterView.findViewById(R.id.tvL4Title);
        TextView tvL4Content = (TextView) mFooterView.findViewById(R.id.tvL4Content);

        // The route and waybill number come from footMap as filled by setAddress and the callback.
        tvLine.setText(util.getWaybillLineFromAds(footMap) + "  —  " + util.getWaybillLineToAds(footMap));
        tvWaybillNumber.setText(footMap.get("WAYBILL_NUMBER"));

        // All optional rows start hidden, and the switch below reveals them per status exactly as
        // in initHeadViewForTask.
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        tvL2Title.setVisibility(View.GONE);
        tvL2Content.setVisibility(View.GONE);
        tvL3Title.setVisibility(View.GONE);
        tvL3Content.setVisibility(View.GONE);
        tvL4Title.setVisibility(View.GONE);
        tvL4Content.setVisibility(View.GONE);

        // A status outside the listed cases leaves only row 1 with the layout's default text.
        int status = Integer.valueOf(footMap.get("STATUS"));

        switch (status) {
            // Cancelled history entries show one grey row.
            case -1:
                //已取消
                tvL1Title.setText("已取消");
                tvL1Content.setText(footMap.get("CREATE_DATE"));

                tvL1Title.setTextColor(getResources().getColor(R.color.text_color_gray));
                tvL1Content.setTextColor(getResources().getColor(R.color.text_color_gray));
                break;
            case 1:
            // Dispatched but not departed: two rows, the second black with "-".
            case 2:
                //未发车
                tvL2Title.setVisibility(View.VISIBLE);
                tvL2Content.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                tvL1Title.setText("已派单");
                tvL1Content.setText(footMap.get("CREATE_DATE"));
                tvL2Title.setText("未发车");
                tvL2Content.setText("-");

                tvL1Title.setTextColor(getResources().getColor(R.color.blue));
                tvL1Content.setTextColor(getResources().getColor(R.color.blue));
                tvL2Title.setTextColor(getResources().getColor(R.color.text_color_black));
                tvL2Content.setTextColor(getResources().getColor(R.color.text_color_black));
                break;
            // Departed but not arrived: three rows, the last black with "-".
            case 3:
            case 7:
            case 5:
                //未到达
                tvL2Title.setVisibility(View.VISIBLE);
                tvL2Content.setVisibility(View.VISIBLE);
                tvL3Title.setVisibility(View.VISIBLE);
                tvL3Content.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                tvL1Title.setText("已派单");
                tvL1Content.setText(footMap.get("CREATE_DATE"));
                tvL2Title.setText("已发车");
                tvL2Content.setText(footMap.get("DISPATCH_TIME"));
                tvL3Title.setText("未到达");
                tvL3Content.setText("-");

                tvL1Title.setTextColor(getResources().getColor(R.color.blue));
                tvL1Content.setTextColor(getResources().getColor(R.color.blue));
                tvL2Title.setTextColor(getResources().getColor(R.color.blue));
                tvL2Content.setTextColor(getResources().getColor(R.color.blue));
                tvL3Title.setTextColor(getResources().getColor(R.color.text_color_black));
                tvL3Content.setTextColor(getResources().getColor(R.color.text_color_black));
                break;
            // Arrived but not signed: four rows with the last pending.
            case 9:
            case 11:
                //未签收
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);

                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);

                tvL2Title.setVisibility(View.VISIBLE);
                tvL2Content.setVisibility(View.VISIBLE);
                tvL3Title.setVisibility(View.VISIBLE);
                tvL3Content.setVisibility(View.VISIBLE);
                tvL4Title.setVisibility(View.VISIBLE);
                tvL4Content.setVisibility(View.VISIBLE);

                tvL1Title.setText("已派单");
                tvL1Content.setText(footMap.get("CREATE_DATE"));
                tvL2Title.setText("已发车");
                tvL2Content.setText(footMap.get("DISPATCH_TIME"));
                tvL3Title.setText("已到达");
                tvL3Content.setText(footMap.get("UNLOADING_START_TIME"));
                tvL4Title.setText("未签收");
                tvL4Content.setText("-");

                tvL1Title.setTextColor(getResources().getColor(R.color.blue));
                tvL1Content.setTextColor(getResources().getColor(R.color.blue));
                tvL2Title.setTextColor(getResources().getColor(R.color.blue));
                tvL2Content.setTextColor(getResources().getColor(R.color.blue));
                tvL3Title.setTextColor(getResources().getColor(R.color.blue));
                tvL3Content.setTextColor(getResources().getColor(R.color.blue));
                tvL4Title.setTextColor(getResources().getColor(R.color.text_color_black));
                tvL4Content.setTextColor(getResources().getColor(R.color.text_color_black));
                break;
            // Signed: four blue rows, ending with REAL_ARRIVE_TIME.
            case 13:
            case 15:
                //已签收
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);

                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.VISIBLE);

                tvL2Title.setVisibility(View.VISIBLE);
                tvL2Content.setVisibility(View.VISIBLE);
                tvL3Title.setVisibility(View.VISIBLE);
                tvL3Content.setVisibility(View.VISIBLE);
                tvL4Title.setVisibility(View.VISIBLE);
                tvL4Content.setVisibility(View.VISIBLE);

                tvL1Title.setText("已派单");
                tvL1Content.setText(footMap.get("CREATE_DATE"));
                tvL2Title.setText("已发车");
                tvL2Content.setText(footMap.get("DISPATCH_TIME"));
                tvL3Title.setText("已到达");
                tvL3Content.setText(footMap.get("UNLOADING_START_TIME"));
                tvL4Title.setText("已签收");
                tvL4Content.setText(footMap.get("REAL_ARRIVE_TIME"));

                tvL1Title.setTextColor(getResources().getColor(R.color.blue));
                tvL1Content.setTextColor(getResources().getColor(R.color.blue));
                tvL2Title.setTextColor(getResources().getColor(R.color.blue));
                tvL2Content.setTextColor(getResources().getColor(R.color.blue));
                tvL3Title.setTextColor(getResources().getColor(R.color.blue));
                tvL3Content.setTextColor(getResources().getColor(R.color.blue));
                tvL4Title.setTextColor(getResources().getColor(R.color.blue));
                tvL4Content.setTextColor(getResources().getColor(R.color.blue));

                break;
            default:
                break;
        }
    }

    /**
     * 设置地点信息
     *
     * @param map
     */
    private void setAddress(Map<String, String> map) {
        // Parses the stringified arrays back and adds origin and destination keys to the same map.
        // Any exception, such as an empty orderList or unparsable text, is printed and swallowed,
        // so the map keeps the keys added before the failure.
        try {
            JSONArray deliverList = new JSONArray(map.get("deliverList"));//地点
            JSONArray orderList = new JSONArray(map.get("orderList"));//订单

            //取第一个订单
            JSONObject object = orderList.getJSONObject(0);
            //订单的起止城市
            map.put("from_city", CommonTools.judgeNull(object,"from_city",""));
            map.put("from_alias", CommonTools.judgeNull(object,"from_alias",""));

            map.put("to_city", CommonTools.judgeNull(object,"to_city",""));
            map.put("to_alias", CommonTools.judgeNull(object,"to_alias",""));
            //IS_FIRST为1是装货地址，否则是卸货地址
            for (int i = 0; i < deliverList.length(); i++) {
                JSONObject jsonObject = deliverList.getJSONObject(i);
                // IS_FIRST defaults to "0" when absent, so an entry without it is treated as an
                // unloading address.
                int isFirst = Integer.valueOf(CommonTools.judgeNull(jsonObject, "IS_FIRST", "0"));
                if (isFirst == 1) {
                    map.put("FROMPROVINCE", CommonTools.judgeNull(jsonObject, "PROVINCE", ""));
                    map.put("FROMCITY", CommonTools.judgeNull(jsonObject, "CITY", ""));
                    map.put("FROMDISTRICT", CommonTools.judgeNull(jsonObject, "DISTRICT", ""));
                    map.put("FROMADDRALIAS", CommonTools.judgeNull(jsonObject, "CONTACT_ADDRESS", ""));
                    map.put("FROM_ADDR_ALIAS", CommonTools.judgeNull(jsonObject, "ADDR_ALIAS", ""));
                } else {
                    map.put("TOPROVINCE", CommonTools.judgeNull(jsonObject, "PROVINCE", ""));
                    map.put("TOCITY", CommonTools.judgeNull(jsonObject, "CITY", ""));
                    map.put("TODISTRICT", CommonTools.judgeNull(jsonObject, "DISTRICT", ""));
                    map.put("TOADDRALIAS", CommonTools.judgeNull(jsonObject, "CONTACT_ADDRESS", ""));
                    map.put("TO_ADDR_ALIAS", CommonTools.judgeNull(jsonObject, "ADDR_ALIAS", ""));
                    map.put("TO_LATITUDE", CommonTools.judgeNull(jsonObject, "LATITUDE", ""));
                    map.put("TO_LONGITUDE", CommonTools.judgeNull(jsonObject, "LONGITUDE", ""));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
