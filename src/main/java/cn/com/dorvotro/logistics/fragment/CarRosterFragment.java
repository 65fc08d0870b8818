/*
 * Shows a dispatch station's car roster: for each transport line of the station stored in
 * mSPuserInfo, the cars already planned on it and the cars pre-arranged for it. refresh starts
 * three independent requests (lines, pre-arranged cars, planned cars). Each successful reply
 * replaces its raw list and adds one to netReqResult, and the third success runs handleData, which
 * groups cars by line into itemList and posts LOADDATA so mHandler redraws the adapter and the
 * total. The adapter shares itemList and mHandler, so plate taps, long presses and add requests
 * come back as messages that open the car task screen, the add-pre-car screen or a long-press
 * menu. The menu leads to creating or assigning a waybill, cancelling a pre-arrangement, or a
 * call-the-driver prompt, and a successful return or cancellation calls refresh again.
 */
package cn.com.dorvotro.logistics.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.CarRousterAdapter;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.AddPreCarActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.CarTaskActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchWaybillActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.CreatePlanActivity;
import cn.com.dorvotro.logistics.entity.CarRosterItemBean;
import cn.com.dorvotro.logistics.entity.CarRousterBeanPo;
import cn.com.dorvotro.logistics.entity.CarRousterSubBean;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.DialogAction;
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
 * 车辆排班表
 */
public class CarRosterFragment extends BasicFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Root view inflated in onCreateView; xUtils injection fills recycler and tvTotal from it.
     */
    private View view;
    /**
     * Host activity, cast in init; the fragment must sit in a DispatchStationActivity or that cast
     * throws ClassCastException.
     */
    private DispatchStationActivity mActivity;

    /**
     * Raw rows from the three loaders, each JSON object flattened into a key-to-string map; each
     * list is replaced wholesale on a successful reply and all three are read together by
     * handleData.
     */
    private List<Map<String, String>> linesList = new ArrayList<>();
    private List<Map<String, String>> readyCarList = new ArrayList<>();
    private List<Map<String, String>> preCarList = new ArrayList<>();
    /**
     * One entry per line, built by handleData; this same list instance is handed to the adapter,
     * so it is cleared and refilled in place, never reassigned.
     */
    private List<CarRosterItemBean> itemList = new ArrayList<>();

    /**
     * Message code handleData posts so the list redraw and the total text run inside mHandler.
     */
    private final int LOADDATA = 1001;
    /**
     * Message codes handled by mHandler; msg.obj carries the tapped entity, cast to
     * CarRousterBeanPo for the add and long-press cases.
     */
    public static final int CLICKCARNUMBER = 2001;//点击车牌号
    public static final int ADDPRECARACITIVITY = 2002;//添加预安排车辆
    public static final int LONGCLICKCARNUMBER = 2003;//长按车牌号

    /**
     * Request codes for startActivityForResult; onActivityResult reloads on RESULT_OK for either,
     * and both waybill actions reuse the plan code.
     */
    public static final int ADDPRECAR_ACITIVITY = 6001;
    public static final int CREAREPLAN_STARTACITIVITYREQUESTCODE = 8001;//创建计划界面的请求码

    /**
     * Loading dialog shared by refresh, the three loaders and cancelPreCar; each failure path
     * dismisses it, and handleData dismisses it after a full load.
     */
    private MaterialDialog dialog;

    CarRousterAdapter carRousterAdapter;

    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;

    @ViewInject(R.id.tvTotal)
    TextView tvTotal;

    /**
     * Successful loads in the current refresh; refresh resets it to 0 and getDataFinish compares
     * it with 3.
     */
    private int netReqResult;
    /**
     * Used only by showAlertPhoneDialog to offer a call to the driver.
     */
    private CommonTools tools;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.car_roster_fragemnt, null);
        // Binds the @ViewInject fields and the @Event click handler, so init can use recycler
        // right after.
        x.view().inject(this, view);
        // init must run before refresh, because refresh shows dialog, which init creates.
        init();
        refresh();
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

    /**
     * Pull-to-refresh callback, registered on recycler in init.
     */
    @Override
    public void onRefresh() {//刷新控件监听
        refresh();
    }

    /**
     * Bound by xUtils during inject in onCreateView; only llCarColor is routed here.
     */
    @Event(value = {R.id.llCarColor}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCarColor://车辆颜色说明
                showRemark();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the roster as it was; only an OK result from the
        // add-pre-car, plan or assign screens reloads all three lists.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADDPRECAR_ACITIVITY || requestCode == CREAREPLAN_STARTACITIVITYREQUESTCODE) {
                refresh();
            }
        }
    }

    /**
     * Loads the station's lines. Credentials and SITE_ID come from mSPuserInfo, with SITE_ID
     * falling back to "0" when none is stored. On state "1" each object in lineList becomes a map
     * holding all of its keys, the list is swapped in, and getDataFinish counts one finished load;
     * otherwise the dialog closes and the server message is shown.
     */
    private void getLines() {

        String urlStr = mActivity.getString(R.string.server_url) + "api/wlpt/cdsline/getListBySiteId?";

        RequestParams rp = new RequestParams(urlStr);
        rp.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        rp.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        rp.addBodyParameter("SITE_ID", mSPuserInfo.getString("dispatch_station_id", "0"));

        NetworkCallBack nCB = new NetworkCallBack(mActivity);
        nCB.networkRequest(rp, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String state = obj.getString("state");
                    // The value is discarded, but getString still throws JSONException when code
                    // is absent, which sends the reply to the parse-error branch.
                    obj.getString("code");
                    String message = obj.getString("message");
                    if ("1".equals(state)) {
                        // Rows are collected in temp and swapped in only after the whole array
                        // parses, so a JSONException mid-array leaves linesList untouched.
                        List<Map<String, String>> temp = new ArrayList<>();

                        JSONArray array = obj.getJSONArray("lineList");

                        Map<String, String> m;
                        Iterator<String> keys;
                        String key;
                        for (int i = 0; i < array.length(); i++) {
                            m = new HashMap<>();
                            JSONObject subObj = array.getJSONObject(i);
                            keys = subObj.keys();
                            while (keys.hasNext()) {
                                key = keys.next();
                                m.put(key, CommonTools.judgeNull(subObj, key, ""));

                            }
                            temp.add(m);
                        }
                        linesList.clear();
                        linesList.addAll(temp);

                        getDataFinish();
                    } else {
                        // On failure getDataFinish is not called, so the count stays below 3 for
                        // this refresh and itemList keeps its previous contents.
                        dialog.dismiss();
                        util.getAlertDialog(mActivity, message).show();
                        Logger.e("获取站点的线路列表", "failed");
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Dialog alertDialog = util.getAlertDialog(mActivity, "解析错误," + e.getMessage());
                    alertDialog.show();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads the cars already planned at the station: page 1 with SHOWCOUNT 100, and no further
     * page is requested. Unlike the other two loaders it does not read code, so a reply without it
     * is still accepted. Success counts one load through getDataFinish.
     */
    private void getStaReadyCars() {
        String urlStr = mActivity.getString(R.string.server_url) + "api/wlpt/driver/getAlreadyPlanCarList?";

        RequestParams rp = new RequestParams(urlStr);
        rp.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        rp.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        rp.addBodyParameter("SITE_ID", mSPuserInfo.getString("dispatch_station_id", "0"));
        rp.addBodyParameter("CURRENTPAGE", "1");
        rp.addBodyParameter("SHOWCOUNT", "100");

        NetworkCallBack nCB = new NetworkCallBack(mActivity);
        nCB.networkRequest(rp, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String response) {

                try {
                    JSONObject obj = new JSONObject(response);

                    String state = obj.getString("state");
                    String message = obj.getString("message");
                    if ("1".equals(state)) {
                        List<Map<String, String>> temp = new ArrayList<>();

                        // Rows sit under data here, not lineList; getAlreadyCars later matches
                        // each to a line by its LINE_ID.
                        JSONArray array = obj.getJSONArray("data");

                        Map<String, String> m;
                        Iterator<String> keys;
                        String key;
                        for (int i = 0; i < array.length(); i++) {
                            m = new HashMap<String, String>();
                            JSONObject subObj = array.getJSONObject(i);
                            keys = subObj.keys();
                            while (keys.hasNext()) {
                                key = keys.next();
                                m.put(key, CommonTools.judgeNull(subObj, key, ""));

                            }
                            temp.add(m);
                        }
                        readyCarList.clear();
                        readyCarList.addAll(temp);

                        getDataFinish();
                    } else {
                        // Same failure rule as getLines: no count, so handleData does not run for
                        // this refresh.
                        dialog.dismiss();
                        util.getAlertDialog(mActivity, message).show();
                        Logger.e("获取站点的已安排车辆列表", "failed");
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Dialog alertDialog = util.getAlertDialog(mActivity, "解析错误," + e.getMessage());
                    alertDialog.show();
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Loads the station's pre-arranged cars with the same credential and SITE_ID parameters;
     * getPreCars later matches these rows to lines by PRE_LINE_ID rather than LINE_ID.
     */
    private void getStaPreCars() {
        String urlStr = mActivity.getString(R.string.server_url) + "api/wlpt/driver/getPreList?";

        RequestParams rp = new RequestParams(urlStr);
        rp.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        rp.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        rp.addBodyParameter("SITE_ID", mSPuserInfo.getString("dispatch_station_id", "0"));

        NetworkCallBack nCB = new NetworkCallBack(mActivity);
        nCB.networkRequest(rp, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    String state = obj.getString("state");
                    obj.getString("code");
                    String message = obj.getString("message");
                    if ("1".equals(state)) {

                        List<Map<String, String>> temp = new ArrayList<>();

                        JSONArray array = obj.getJSONArray("data");

                        Map<String, String> m;
                        Iterator<String> keys;
                        String key;
                        for (int i = 0; i < array.length(); i++) {
                            m = new HashMap<String, String>();
                            JSONObject subObj = array.getJSONObject(i);
                            keys = subObj.keys();
                            while (keys.hasNext()) {
                                key = keys.next();
                                m.put(key, CommonTools.judgeNull(subObj, key, ""));

                            }
                            temp.add(m);
                        }
                        // Replaced only when the whole data array parsed, as in the other loaders.
                        preCarList.clear();
                        preCarList.addAll(temp);

                        getDataFinish();
                    } else {
                        dialog.dismiss();
                        util.getAlertDialog(mActivity, message).show();
                        Logger.e("获取站点的预安排车辆列表", "failed");
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Dialog alertDialog = util.getAlertDialog(mActivity, "解析错误," + e.getMessage());
                    alertDialog.show();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Both ids are checked locally first; an empty or null one shows an alert and sends no
     * request. On state "1" the whole roster reloads through refresh, which shows the loading
     * dialog again, and a toast confirms.
     */
    private void cancelPreCar(String carId, String lineId) {//取消预安排的车辆
        if (TextUtils.isEmpty(carId)) {
            util.getAlertDialog(mActivity, "车id不能为空").show();
            return;
        }

        if (TextUtils.isEmpty(lineId)) {
            util.getAlertDialog(mActivity, "线路id不能为空").show();
            return;
        }

        String urlStr = mActivity.getString(R.string.server_url) + "api/wlpt/driver/preCarCancel?";
        RequestParams rp = new RequestParams(urlStr);
        rp.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        rp.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        rp.addBodyParameter("SITE_ID", mSPuserInfo.getString("dispatch_station_id", "0"));
        rp.addBodyParameter("LINE_ID", lineId);
        rp.addBodyParameter("CAR_ID", carId);

        NetworkCallBack ncb = new NetworkCallBack(mActivity);
        util.setNetworkFeedback(mActivity, ncb, dialog, "正在提交...");
        ncb.networkRequest(rp, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String response) {
                // Closed before parsing, so the success, failure and parse-error branches all run
                // with it dismissed; refresh then reopens it.
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);

                    String state = obj.getString("state");
                    obj.getString("code");
                    String message = obj.getString("message");
                    if ("1".equals(state)) {
                        refresh();
                        util.showToast(mActivity, "操作成功");
                    } else {
                        util.getAlertDialog(mActivity, message).show();
                    }
                } catch (JSONException e) {
                    Dialog alertDialog = util.getAlertDialog(mActivity, "解析错误," + e.getMessage());
                    alertDialog.show();
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Sets up the host cast, the adapter over itemList and the loading dialog. mHandler is a field
     * initializer, so it already exists when it is passed to the adapter here.
     */
    private void init() {
        mActivity = (DispatchStationActivity) getActivity();
        tools = new CommonTools(mActivity);
        carRousterAdapter = new CarRousterAdapter(mActivity, mHandler, itemList);

        dialog = util.getLoadingDialog(mActivity);
        dialog.setContent("正在为您获取数据");
        recycler.setLayoutManager(new LinearLayoutManager(mBaseFragmentContext));
        // Pull-down gestures on the list call onRefresh on this fragment.
        recycler.setDefaultOnRefreshListener(this);
        recycler.setAdapter(carRousterAdapter);

    }

    /**
     * Created with the looper of the thread that constructs the fragment. handleData posts
     * LOADDATA here, so notifyDataSetChanged and the total text run in handleMessage; the other
     * codes turn taps into screens or menus.
     */
    Handler mHandler = new Handler() {//处理列表刷新及车牌号的点击、长按
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOADDATA) {
                carRousterAdapter.notifyDataSetChanged();
                // Counts lines, not cars: three lines holding any number of cars show 共3条线路.
                tvTotal.setText("共" + itemList.size() + "条线路");
            } else if (msg.what == CLICKCARNUMBER) {//打开车辆执行任务活动的界面
                // Started without a request code, so returning from the car task screen does not
                // reload the roster.
                Intent intent = new Intent(mActivity, CarTaskActivity.class);
                intent.putExtra("CARTASKSTRING", "CARTASK_DISPATCH_CAR");
                intent.putExtra("entity", (Serializable) msg.obj);
                startActivity(intent);
            } else if (msg.what == ADDPRECARACITIVITY) {
                CarRousterBeanPo  po = (CarRousterBeanPo) msg.obj;
                Intent intent = new Intent(getActivity(), AddPreCarActivity.class);
                intent.putExtra("data", po);
                // Along with the tapped line's po, the host's getmKilm value is passed so the add
                // screen receives it; RESULT_OK from it reloads.
                intent.putExtra("ADDPRECARACTIVITY_SEARCHSTATIONKILM", mActivity.getmKilm());
                startActivityForResult(intent, ADDPRECAR_ACITIVITY);
            }else if(msg.what == LONGCLICKCARNUMBER){
                Logger.d("长按");
                CarRousterBeanPo  po = (CarRousterBeanPo) msg.obj;
                showMenu(po);
            }
        }
    };

    /**
     * Resets the count and starts all three loads. They may finish in any order, because each
     * success only adds one to netReqResult, and whichever arrives third triggers handleData.
     */
    private void refresh() {
        dialog.show();
        netReqResult = 0;
        getLines();
        getStaPreCars();
        getStaReadyCars();
    }

    /**
     * Example: lines reply first (1), pre-arranged cars second (2), planned cars third (3), so
     * handleData runs exactly once at the third call.
     */
    private void getDataFinish() {//三次数据请求完成

        netReqResult++;
        if (netReqResult == 3) {

            handleData();
        }
    }

    /**
     * Builds one bean per line in linesList order. Example: line "7" with two planned rows of
     * LINE_ID "7" and one pre-arranged row of PRE_LINE_ID "7" gives carList of three cars,
     * alreadycarSize 2 and preCarSize 1. Cars whose line is not in linesList are left out, and a
     * line with no cars still gets an entry with an empty carList.
     */
    private void handleData() {//按线路汇总已安排和预安排的车辆
        itemList.clear();
        Map<String, String> linet;
        String lineId;
        CarRosterItemBean aBean;
        for (int i = 0; i < linesList.size(); i++) {
            linet = linesList.get(i);
            aBean = new CarRosterItemBean();
            lineId = linet.get("LINE_ID");
            aBean.setLine_id(lineId);
            aBean.setLine_name(linet.get("LINE_NAME"));

            List<CarRousterSubBean> carList = new ArrayList<>();
            List<CarRousterSubBean> temp;

            // Planned cars go first and pre-arranged cars after, so within carList an index below
            // alreadycarSize is a planned car.
            temp = getAlreadyCars(lineId);
            carList.addAll(temp);
            aBean.setAlreadycarSize(temp.size());

            temp = getPreCars(lineId);
            carList.addAll(temp);
            aBean.setPreCarSize(temp.size());

            aBean.setCarList(carList);

            itemList.add(aBean);
        }
        // The dialog is dismissed only here on the success path, once all three lists have been
        // merged.
        mHandler.sendEmptyMessage(LOADDATA);
        dialog.dismiss();
    }

    /**
     * Scans all of readyCarList for each line, so handleData does lines × cars comparisons.
     * Matches are marked carpretype 0, which showMenu treats as already planned; only this path
     * copies WAYBILL_STATUS.
     */
    private List<CarRousterSubBean> getAlreadyCars(String lineId) {//从已安排的车辆中找出指定线路的车辆

        List<CarRousterSubBean> list = new ArrayList<>();
        Map<String, String> temp;
        for (int i = 0; i < readyCarList.size(); i++) {
            temp = readyCarList.get(i);
            // Each row must carry LINE_ID, since equals is called on the row's value, not on
            // lineId.
            if (temp.get("LINE_ID").equals(lineId)) {
                CarRousterSubBean bean = new CarRousterSubBean();
                bean.setCarid(temp.get("CARID"));
                bean.setCarnumber(temp.get("CARNUMBER"));
                bean.setCarpretype(0);
                bean.setIssocialcar(temp.get("ISSOCIALCAR"));
                bean.setWaybillStatus(temp.get("WAYBILL_STATUS"));
                bean.setExecutionStatus(temp.get("EXECUTIONSTATUS"));
                bean.setDriverId(temp.get("DRIVERID"));
                bean.setCarType(temp.get("CARTYPE"));
                bean.setDriverMobile(temp.get("DRIVERMOBILE"));
                list.add(bean);
            }
        }

        return list;
    }

    /**
     * Like getAlreadyCars but matches PRE_LINE_ID, does not copy WAYBILL_STATUS and marks cars
     * carpretype 1, which showMenu turns into the three-option menu.
     */
    private List<CarRousterSubBean> getPreCars(String lineId) {//从预安排车辆中找出指定线路的车辆

        List<CarRousterSubBean> list = new ArrayList<>();
        Map<String, String> temp;
        for (int i = 0; i < preCarList.size(); i++) {
            temp = preCarList.get(i);
            if (temp.get("PRE_LINE_ID").equals(lineId)) {
                CarRousterSubBean bean = new CarRousterSubBean();
                bean.setCarid(temp.get("CARID"));
                bean.setCarnumber(temp.get("CARNUMBER"));
                bean.setCarpretype(1);
                bean.setIssocialcar(temp.get("ISSOCIALCAR"));
                bean.setExecutionStatus(temp.get("EXECUTIONSTATUS"));
                bean.setDriverId(temp.get("DRIVERID"));
                bean.setCarType(temp.get("CARTYPE"));
                bean.setDriverMobile(temp.get("DRIVERMOBILE"));
                list.add(bean);
            }
        }

        return list;
    }


    /**
     * carId and lineId are final so the button callback can pass them on; only the positive button
     * leads to cancelPreCar, the negative one just logs.
     */
    private void showCancelPreDialog(final String carId, String plate_num, String curRouName, final String lineId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity)
                .title("提示")
                .content(plate_num + "已经预安排在" + curRouName + ", 您要取消此车辆的预安排吗？")
                .positiveText("是")
                .negativeText("不是")
                .backgroundColor(mActivity.getResources().getColor(R.color.white))
                .contentColor(mActivity.getResources().getColor(R.color.text_color_black1))
                .titleColor(mActivity.getResources().getColor(R.color.black))
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        if (dialogAction == DialogAction.POSITIVE) {
                            Logger.d("是");
                            cancelPreCar(carId, lineId);
                        } else if (dialogAction == DialogAction.NEGATIVE) {
                            Logger.d("不是");
                        }
                    }
                });
        builder.show();
    }


    /**
     * Shows the colour legend from car_schu_remark; it changes no state.
     */
    private void showRemark(){
        new MaterialDialog.Builder(mActivity)
                .title("车辆颜色说明")
                .customView(R.layout.car_schu_remark, true)
                .positiveText("知道了")
                .backgroundColor(mActivity.getResources().getColor(R.color.white))
                .contentColor(mActivity.getResources().getColor(R.color.text_color_black1))
                .titleColor(mActivity.getResources().getColor(R.color.black))
                .show();
    }


    /**
     * Long-press handler. carpretype 1 (pre-arranged) gets the three-option menu, 0 (planned) goes
     * straight to the call-driver prompt, and any other value opens the dialog with an empty list,
     * showing only the plate as title. A null po does nothing.
     */
    private void showMenu(final CarRousterBeanPo po){
        if(po == null){
            return;
        }
        final String[] datas;
        int type = po.getCarpretype();
        if(type ==1){
            datas = new String[]{"创建运单", "指派运单", "将车辆从预安排中移除"};
        }else if(type == 0) {
            showAlertPhoneDialog(po);
            return;
        }else{
            datas = new String[]{};
        }

        // The options are shown in the listView inside car_rouster_longclick rather than as plain
        // dialog items.
        MaterialDialog materialDialog = new MaterialDialog.Builder(mBaseFragmentContext)
                .title(po.getCarnumber())
                .customView(R.layout.car_rouster_longclick, false)
                .backgroundColor(mActivity.getResources().getColor(R.color.white))
                .contentColor(mActivity.getResources().getColor(R.color.text_color_black1))
                .titleColor(mActivity.getResources().getColor(R.color.black))
                .show();
        View customView = materialDialog.getCustomView();
        // Final copy so the item-click listener can dismiss the menu.
        final MaterialDialog finalMaterialDialog = materialDialog;
        ListView listView = customView.findViewById(R.id.listView);
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datas.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is never reused, which stays
                // cheap with at most three rows.
                convertView = View.inflate(mActivity, R.layout.car_rouster_dialog_adapter, null);
                TextView tvText = convertView.findViewById(R.id.tvName);
                tvText.setText(datas[position]);
                return convertView;
            }
        };
        listView.setAdapter(baseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu closes before the chosen action opens its screen or dialog.
                finalMaterialDialog.dismiss();
                // Positions follow datas order: 0 create waybill, 1 assign waybill, 2 remove from
                // pre-arrangement. Only type 1 fills datas, so these branches apply only to
                // pre-arranged cars.
                if(position ==0){
                    createWaybill(po);
                }else if(position ==1){
                    dispatchWaybill(po);
                }else if(position ==2){
                    showCancelPreDialog(po.getCarid(), po.getCarnumber(), po.getLineName(), po.getLineId());
                }
            }
        });
    }

    /**
     * Opens the plan screen only for an idle car. An empty or null executionStatus counts as 0: ""
     * or "0" opens CreatePlanActivity, while "1" shows the call-driver prompt. Non-numeric text
     * makes Integer.valueOf throw NumberFormatException.
     */
    private void createWaybill(CarRousterBeanPo po){

        String execution = po.getExecutionStatus();
        int status = TextUtils.isEmpty(execution) ? 0 : Integer.valueOf(execution).intValue();
        if(status == 0){
            Intent intent = new Intent(mActivity, CreatePlanActivity.class);
            intent.putExtra("CREATEPLANSTRING", "CREATEPLAN_CARROUSTER_CEREAN");
            // The plan screen gets a HashMap, which is Serializable, holding plate, car, driver,
            // line and car type under these keys.
            Map<String, String> map = new HashMap<>();
            map.put("CARNUMBER", po.getCarnumber());
            map.put("CARID", po.getCarid());
            map.put("DRIVERID", po.getDriverId());
            map.put("LINE_ID", po.getLineId());
            map.put("LINE_NAME", po.getLineName());
            map.put("CAR_TYPE", po.getCarType());
            intent.putExtra("entity", (Serializable) map);
            // Uses the plan request code, so an OK result reloads the roster in onActivityResult.
            startActivityForResult(intent, CREAREPLAN_STARTACITIVITYREQUESTCODE);
        }else{
            showAlertPhoneDialog(po);
        }
    }

    /**
     * Same idle check as createWaybill: status 0 opens DispatchWaybillActivity, anything else
     * shows the call-driver prompt. Only CARID and DRIVERID are passed, and the plan request code
     * makes an OK result reload the roster.
     */
    private void dispatchWaybill(CarRousterBeanPo po){
        String execution = po.getExecutionStatus();
        int status = TextUtils.isEmpty(execution) ? 0 : Integer.valueOf(execution).intValue();
        if(status == 0) {
            Intent dispatch = new Intent(mActivity, DispatchWaybillActivity.class);
            dispatch.putExtra("DISPATCHWAYBILLSTRING", "CREATEPLAN_CARROUSTER_CEREAN");
            Map<String, String> map = new HashMap<>();
            map.put("CARID", po.getCarid());
            map.put("DRIVERID", po.getDriverId());
            dispatch.putExtra("data", (Serializable) map);
            startActivityForResult(dispatch, CREAREPLAN_STARTACITIVITYREQUESTCODE);
        }else{
            showAlertPhoneDialog(po);
        }
    }


    /**
     * Reached for planned cars directly on long press and for pre-arranged cars whose
     * executionStatus is not 0. Only the positive button acts, passing the driver's mobile and the
     * plate to tools.makeCallDialog; dismissing the dialog does nothing.
     */
    private void showAlertPhoneDialog(final CarRousterBeanPo po){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity)
                .title("提示")
                .content(po.getCarnumber()+"正在执行任务，无法派单。请联系司机并让他及时完成任务。")
                .positiveText("拨打司机电话")
                .backgroundColor(mActivity.getResources().getColor(R.color.white))
                .contentColor(mActivity.getResources().getColor(R.color.text_color_black1))
                .titleColor(mActivity.getResources().getColor(R.color.black))
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        if (dialogAction == DialogAction.POSITIVE) {
                            tools.makeCallDialog(getActivity(), po.getDriverMobile(), po.getCarnumber());
                        }
                    }
                });
        builder.show();
    }
}
