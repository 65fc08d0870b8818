/*
 * Shows the detail of one waybill that has not yet departed. On every resume it sends the waybill
 * number and the stored login to an order-details endpoint, then parses the JSON reply into
 * PointInfo objects for the loading and delivery points. From these it fills the sender, receiver,
 * address, time, status and route-image views. init must run in onCreate after view injection, so
 * the preferences, loading dialog and waybill number exist before onResume's request. The parsed
 * values are kept in fields that the click handler later reads to dial a contact, open the route
 * image, or move on to the expenses screen or the bill-upload screen, chosen by the waybill type.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.entity.PointInfo;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.ImageDetailActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 运单详情(待发车)
 */
public class WaybillNoDepartureActivity extends BaseActivity {

    /**
     * Intent extra key with two uses: init reads this screen's waybill number from it, and the
     * expenses screen is given the number under the same key.
     */
    public static final String WAYBILLNUMBER = "WAYBILLNUMBER";

    /**
     * These views are filled by x.view().inject in onCreate and stay null until then, so no code
     * may touch them before injection.
     */
    @ViewInject(R.id.ivImage)
    ImageView ivImage;
    @ViewInject(R.id.btnLeft)
    TextView btnLeft;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.llRight)
    LinearLayout llRight;
    @ViewInject(R.id.tvTakeGoodPerson)
    TextView tvTakeGoodPerson;
    @ViewInject(R.id.tvRecGoodPerson)
    TextView tvRecGoodPerson;
    @ViewInject(R.id.tvStartAddress)
    TextView tvStartAddress;
    @ViewInject(R.id.tvEndAddress)
    TextView tvEndAddress;
    /**
     * Holds the route name (line_name) from the matching order, not an address.
     */
    @ViewInject(R.id.tvStartLineAdd)
    TextView tvStartLineAdd;
    @ViewInject(R.id.tvEndLineAdd)
    TextView tvEndLineAdd;
    @ViewInject(R.id.tvStartTime)
    TextView tvStartTime;
    /**
     * Shows the LOADTIME value from the detail response.
     */
    @ViewInject(R.id.tvDecTime)
    TextView tvDecTime;
    @ViewInject(R.id.tvStatus)
    TextView tvStatus;

    private Context context;
    /**
     * Route image file name from the matching order, or empty. It is null until the first
     * successful response, and both the image click and the Glide load read it.
     */
    private String imgString;
    /**
     * Copied from the first receiving point and passed to makeCallDialog. They stay null until a
     * response with points has been parsed.
     */
    private String recGoodPerson, recGoodPersonPhone;
    private String takeGoodPerson, takeGoodPersonPhone;
    private String endAddress;
    /**
     * Created in init, shown through util.setNetworkFeedback while a request runs, and dismissed
     * first thing in callbackSuccess.
     */
    private MaterialDialog mDialog;
    /**
     * User-info preferences that supply the "phone" and "password" values sent with each request.
     */
    private SharedPreferences sp;
    /**
     * mWaybillNum comes from the intent. mCostId is read from waybillCost, and mOrderNum is the
     * order_no of the last order matched while parsing.
     */
    private String mWaybillNum, mWaybillId, mCostId, mOrderNum;
    /**
     * Holds 0 until a response arrives. After a response it is WAYBILL_TYPE, or 3 when that key is
     * absent. The value 5 sends llRight to the expenses screen.
     */
    private int mWaybillType;
    private String endPointLa, endPointLong;
    private CommonTools commonTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waybill_no_departure);
        // Injection must come before init, because init sets the title on the injected tvTitle.
        x.view().inject(this);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched again every time the screen returns to the foreground, including
        // after coming back from a screen opened from here.
        getWaybillDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Event(value = {R.id.btnLeft, R.id.ivImage, R.id.ivFaPhone, R.id.ivPhone, R.id.llRight, 2131230953},
            type = View.OnClickListener.class)
    private void click(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.ivImage:
                // Before the first successful load, and when the order has no route image,
                // imgString is null or empty and the tap is ignored.
                if (!TextUtils.isEmpty(imgString)) {
                    startActivity(new Intent(context, ImageDetailActivity.class).putExtra("imagename", imgString).putExtra("imageType", 1002));
                }
                break;
            case R.id.ivFaPhone:
                // Calls the sender contact taken from the first sending point. ivPhone below does
                // the same with the receiver.
                commonTools.makeCallDialog(this, takeGoodPersonPhone, takeGoodPerson);
                break;
            case R.id.ivPhone:
                commonTools.makeCallDialog(this, recGoodPersonPhone, recGoodPerson);
                break;
            case R.id.llRight:
                // Type 5 opens the expenses screen with only the waybill number. Every other type
                // opens the upload screen, which gets the waybill number, the last matched order
                // number and the cost id.
                if (mWaybillType == 5) {
                    intent = new Intent(this, FillInExpensesActivity.class);
                    intent.putExtra(WAYBILLNUMBER, mWaybillNum);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, UploadBillActivity.class);
                    intent.putExtra("UPLOADBILLACTIVITY_WAYBILLID", mWaybillNum);
                    intent.putExtra("UPLOADBILLACTIVITY_ORDERNUM", mOrderNum);
                    intent.putExtra("UPLOADBILLACTIVITY_COSTID", mCostId);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 获取运单详情
     */
    private void getWaybillDetail() {
        // The URL already ends with "?", and the query-string parameters added below are appended
        // to it.
        String url = getResources().getString(R.string.server_url) + "api/wlpt/cdsorder/orderDetails?";
        RequestParams params = new RequestParams(url);
        // The user name is the phone stored in preferences, or null if none was saved.
        params.addQueryStringParameter("USERNAME", sp.getString("phone", null));
        params.addBodyParameter("PASSWORD", sp.getString("password", null));
        params.addQueryStringParameter("ORDER_NO", mWaybillNum);
        NetworkCallBack networkRequest = new NetworkCallBack(this);
        // Ties the loading dialog and its message to this request.
        util.setNetworkFeedback(this, networkRequest, mDialog, "正在获取数据...");
        networkRequest.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                // The dialog is dismissed before parsing, so it closes even when parsing fails.
                mDialog.dismiss();
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String state = resultJson.getString("state");
                    String message = resultJson.getString("message");
                    // Only state "1" counts as success. Any other state shows a toast, and the
                    // views keep the values from any earlier load.
                    if ("1".equals(state)) {
                        JSONObject dataJson = resultJson.getJSONObject("data");
                        // A missing waybillCost object throws JSONException. The catch below
                        // handles it, so nothing after this point is updated.
                        JSONObject costJson = dataJson.getJSONObject("waybillCost");
                        mWaybillId = CommonTools.judgeNull(dataJson, "WAYBILL_ID", "");

                        mCostId = CommonTools.judgeNull(costJson, "COST_ID", "");
                        tvStartTime.setText(CommonTools.judgeNull(dataJson, "CREATE_DATE", ""));
                        // Defaults to "3" when WAYBILL_TYPE is missing, which keeps the
                        // bill-upload branch in click.
                        mWaybillType = Integer.valueOf(CommonTools.judgeNull(dataJson, "WAYBILL_TYPE", "3"));
                        JSONArray orderList = dataJson.getJSONArray("orderList");
                        String REVIEWED_STATUS = CommonTools.judgeNull(dataJson, "REVIEWED_STATUS", "");
                        //轨迹信息
                        JSONArray traceList = dataJson.getJSONArray("tracelist");
                        JSONArray deliverList = dataJson.getJSONArray("deliverList");
                        //轨迹信息的集合
                        List<String> statList = new ArrayList<>();
                        String DISPATCH_TIME = CommonTools.judgeNull(dataJson, "DISPATCH_TIME", "");
                        String REAL_ARRIVE_TIME = CommonTools.judgeNull(dataJson, "REAL_ARRIVE_TIME", "");
                        for (int i = 0; i < traceList.length(); i++) {
                            JSONObject jsonObject = traceList.getJSONObject(i);
                            statList.add(CommonTools.judgeNull(jsonObject, "WAYBILL_STATUS", ""));
                        }
                        String orderNos = CommonTools.judgeNull(dataJson, "ORDERNOS", "");
                        //解析所有发货点和收货点信息
                        if (deliverList.length() > 0) {
                            String opTime = "";
                            for (int i = 0; i < traceList.length(); i++) {
                                JSONObject jsonObject = traceList.getJSONObject(i);
                                String stat2 = CommonTools.judgeNull(jsonObject, "WAYBILL_STATUS", "");
                                if ("2".equals(stat2)) {
                                    opTime = CommonTools.judgeNull(jsonObject, "OPERATE_TIME", "");
                                }
                            }
                            /**
                             * 将发货点和收货点信息取出
                             */
                            List<PointInfo> sendPointList = new ArrayList<>();
                            List<PointInfo> recvPointList = new ArrayList<>();
                            // Each entry in deliverList becomes one PointInfo. Its times and
                            // status come from traceList, and its goods and cost come from the
                            // order in orderList with the same ORDER_NO.
                            for (int i = 0; i < deliverList.length(); i++) {
                                JSONObject deliverJson = deliverList.getJSONObject(i);
                                PointInfo deliversInfo = new PointInfo();
                                deliversInfo.setLatitude(CommonTools.judgeNull(deliverJson, "LATITUDE", ""));
                                deliversInfo.setLongitude(CommonTools.judgeNull(deliverJson, "LONGITUDE", ""));
                                deliversInfo.setProvince(CommonTools.judgeNull(deliverJson, "PROVINCE", ""));
                                deliversInfo.setCity(CommonTools.judgeNull(deliverJson, "CITY", ""));
                                deliversInfo.setDistrict(CommonTools.judgeNull(deliverJson, "DISTRICT", ""));
                                deliversInfo.setDetailsAddress(CommonTools.judgeNull(deliverJson, "CONTACT_ADDRESS", "")); //点信息中的收发人的详细地址
                                deliversInfo.setImgpath(CommonTools.judgeNull(deliverJson, "EVIDENCE_IMG", ""));
                                deliversInfo.setSealCarImgpath(CommonTools.judgeNull(deliverJson, "SEAL_CAR_IMG", ""));
                                deliversInfo.setDocumentImgpath(CommonTools.judgeNull(deliverJson, "DOCUMENT_IMG", ""));
                                deliversInfo.setLinkMan(CommonTools.judgeNull(deliverJson, "CONTACT_NAME", ""));
                                deliversInfo.setLinkPhone(CommonTools.judgeNull(deliverJson, "CONTACT_MOBILE", ""));
                                deliversInfo.setAlias(CommonTools.judgeNull(deliverJson, "ADDR_ALIAS", ""));
                                deliversInfo.setType(CommonTools.intNull(deliverJson, "TYPE", 0));
                                deliversInfo.setSort(CommonTools.intNull(deliverJson, "SORT", 0));
                                deliversInfo.setIsFirst(CommonTools.intNull(deliverJson, "IS_FIRST", 0));
                                deliversInfo.setIsLast(CommonTools.intNull(deliverJson, "IS_LAST", 0));
                                deliversInfo.setPointStatus(CommonTools.intNull(deliverJson, "POINT_STATUS", 0));
                                deliversInfo.setDeliverId(CommonTools.judgeNull(deliverJson, "DELIVER_ID", ""));
                                deliversInfo.setWaybillnum(CommonTools.judgeNull(deliverJson, "WAYBILL_NUMBER", ""));
                                deliversInfo.setOrderno(CommonTools.judgeNull(deliverJson, "ORDER_NO", ""));
                                // Kept as a local so that trace entries and orders can be matched
                                // to this point.
                                String ORDER_NO = CommonTools.judgeNull(deliverJson, "ORDER_NO", "");
                                // Every point gets the same waybill id, taken from the top-level
                                // data rather than from the point.
                                deliversInfo.setWaybillid(CommonTools.judgeNull(dataJson, "WAYBILL_ID", ""));
                                deliversInfo.setREAL_ARRIVE_TIME(CommonTools.judgeNull(deliverJson, "REAL_ARRIVE_TIME", ""));
                                deliversInfo.setTRANSPORT_TIME(CommonTools.judgeNull(deliverJson, "TRANSPORT_TIME", ""));
                                // Finds this point's operate time. For the first deliverList entry
                                // it takes the first trace with status "7". For later entries it
                                // takes the first trace with status "9" or "11" whose ORDER_NO
                                // equals the point's, and the loop stops at the first match.
                                for (int i1 = 0; i1 < traceList.length(); i1++) {   //根据运单状态判断出是已到达还是已发车
                                    JSONObject statJsonObj = traceList.getJSONObject(i1);
                                    // The test uses the position in deliverList, not IS_FIRST, so
                                    // the first entry returned is the one treated as the loading
                                    // point here.
                                    if (i == 0) {//判断是发货点还是收货点
                                        String stat = CommonTools.judgeNull(statJsonObj, "WAYBILL_STATUS", "");
                                        if ("7".equals(stat)) {
                                            deliversInfo.setOperatetime(CommonTools.judgeNull(statJsonObj, "OPERATE_TIME", ""));
                                            break;
                                        }
                                    } else {
                                        String stat = CommonTools.judgeNull(statJsonObj, "WAYBILL_STATUS", "");
                                        if ("9".equals(stat) && ORDER_NO.equals(CommonTools.judgeNull(statJsonObj, "ORDER_NO", ""))) {
                                            deliversInfo.setOperatetime(CommonTools.judgeNull(statJsonObj, "OPERATE_TIME", ""));
                                            break;
                                        } else if ("11".equals(stat) && ORDER_NO.equals(CommonTools.judgeNull(statJsonObj, "ORDER_NO", ""))) {
                                            deliversInfo.setOperatetime(CommonTools.judgeNull(statJsonObj, "OPERATE_TIME", ""));
                                            break;
                                        }

                                    }
                                    // Only trace entries passed over before a match reach this
                                    // line. With traces of status [2, 7, 9], the first point gets
                                    // status "2" at i1=0, then matches "7" at i1=1 and stops, so
                                    // its status stays "2". Without any match, it ends with the
                                    // last trace's status.
                                    deliversInfo.setWaybillstatus(CommonTools.judgeNull(statJsonObj, "WAYBILL_STATUS", ""));
                                }

                                // Orders are matched on the lowercase order_no key against the
                                // point's uppercase ORDER_NO. When several orders match, the later
                                // one overwrites the earlier values.
                                for (int i1 = 0; i1 < orderList.length(); i1++) {   //取出各自对应的运费
                                    JSONObject orderJson = orderList.getJSONObject(i1);
                                    if (ORDER_NO.equals(CommonTools.judgeNull(orderJson, "order_no", ""))) {
                                        deliversInfo.setPayway(CommonTools.judgeNull(orderJson, "pay_way", ""));
                                        deliversInfo.setTotalcost(CommonTools.judgeNull(orderJson, "total_cost", ""));
                                        deliversInfo.setBookingnote(CommonTools.judgeNull(orderJson, "bookingNoteNo", ""));
                                        deliversInfo.setRemarks(CommonTools.judgeNull(orderJson, "remarks", ""));
                                        deliversInfo.setTransportway(CommonTools.judgeNull(orderJson, "TRANSPORT_WAY", ""));
                                        deliversInfo.setGoodsname(CommonTools.judgeNull(orderJson, "GOODS_NAME", ""));
                                        String goodsType = CommonTools.judgeNull(orderJson, "GOODS_TYPE", "");
                                        String goodsTypeSecond = CommonTools.judgeNull(orderJson, "GOODS_TYPE_SECOND", "");
                                        String goodsTypeThird = CommonTools.judgeNull(orderJson, "GOODS_TYPE_THIRD", "");
                                        deliversInfo.setGoodstype(goodsType);
                                        deliversInfo.setGoodsweight(CommonTools.judgeNull(orderJson, "WEIGHT", ""));
                                        // When the keys are missing, the units default to "吨" and
                                        // "方", the worth to "0" and the package type to "其他".
                                        deliversInfo.setWeightunit(CommonTools.judgeNull(orderJson, "WEIGHT_UNIT", "吨"));
                                        deliversInfo.setGoodsvolume(CommonTools.judgeNull(orderJson, "VOLUMN", ""));
                                        deliversInfo.setVolumeunit(CommonTools.judgeNull(orderJson, "VOLUMN_UNIT", "方"));
                                        deliversInfo.setWorth(CommonTools.judgeNull(orderJson, "WORTH", "0"));
                                        deliversInfo.setPieceno(CommonTools.judgeNull(orderJson, "PIECE_NO", ""));
                                        deliversInfo.setPackagetype(CommonTools.judgeNull(orderJson, "PACKAGE_TYPE", "其他"));
                                        deliversInfo.setOrdertype(CommonTools.judgeNull(orderJson, "order_type", ""));
                                        deliversInfo.setSHIP_TIME_START(CommonTools.judgeNull(orderJson, "SHIP_TIME_START", ""));
                                        deliversInfo.setIsInsuredtransport(CommonTools.judgeNull(orderJson, "is_insuredtransport", ""));
                                        deliversInfo.setInsuredtransportCost(CommonTools.judgeNull(orderJson, "insuredtransport_cost", ""));
                                        deliversInfo.setIsPaymentcollection(CommonTools.judgeNull(orderJson, "is_paymentcollection", ""));
                                        deliversInfo.setPaymentcollectionCost(CommonTools.judgeNull(orderJson, "paymentcollection_cost", ""));
                                        deliversInfo.setIsDelivery(CommonTools.judgeNull(orderJson, "is_delivery", ""));
                                        deliversInfo.setDeliveryCost(CommonTools.judgeNull(orderJson, "delivery_cost", ""));
                                        deliversInfo.setIsUnloading(CommonTools.judgeNull(orderJson, "is_unloading", ""));
                                        deliversInfo.setIsUpstairs(CommonTools.judgeNull(orderJson, "is_upstairs", ""));
                                        deliversInfo.setIsLoading(CommonTools.judgeNull(orderJson, "is_loading", ""));
                                        // imgString, the route name view and mOrderNum are
                                        // overwritten on each match, so the last point in
                                        // deliverList with a matching order decides them.
                                        imgString = CommonTools.judgeNull(orderJson, "line_img_norm", "");
                                        //线路名称
                                        tvStartLineAdd.setText(CommonTools.judgeNull(orderJson, "line_name", ""));
                                        mOrderNum = CommonTools.judgeNull(orderJson, "order_no", "");
                                    }
                                }

                                // Points are split by the IS_FIRST flag, where 1 means a sending
                                // point. Every other point goes to the receiving list, whatever
                                // its TYPE.
                                if (deliversInfo.getIsFirst() == 1) {    //判断是否为第一个(第一个为发货点)
                                    sendPointList.add(deliversInfo);
                                } else {
                                    recvPointList.add(deliversInfo);
                                }
                            }
                            // Only the first point of each list is shown. The response must
                            // therefore hold at least one point with IS_FIRST 1 and at least one
                            // without, or get(0) fails.
                            final PointInfo takeGoodInfo = sendPointList.get(0);
                            final PointInfo recGoodInfo = recvPointList.get(0);
                            tvTakeGoodPerson.setText(takeGoodInfo.getLinkMan() + "   " + takeGoodInfo.getLinkPhone());
                            takeGoodPerson = takeGoodInfo.getLinkMan();
                            takeGoodPersonPhone = takeGoodInfo.getLinkPhone();
                            // Province, city, district and detail address are joined with no
                            // separators. For example "A", "B", "C", "D" with alias "E" become
                            // "ABCD(E)", and the parenthesised alias is left out when it is empty.
                            String startAddress = takeGoodInfo.getProvince() + takeGoodInfo.getCity() + takeGoodInfo.getDistrict() + takeGoodInfo.getDetailsAddress(); //发货点的详细地址
                            if (takeGoodInfo.getAlias() != null && !takeGoodInfo.getAlias().equals("")) {
                                startAddress = startAddress + "(" + takeGoodInfo.getAlias() + ")";
                            }
                            tvStartAddress.setText(startAddress);
                            tvRecGoodPerson.setText(recGoodInfo.getLinkMan() + "   " + recGoodInfo.getLinkPhone());
                            endAddress = recGoodInfo.getProvince() + recGoodInfo.getCity() + recGoodInfo.getDistrict() + recGoodInfo.getDetailsAddress(); //收货点的详细地址
                            if (takeGoodInfo.getAlias() != null && !recGoodInfo.getAlias().equals("")) {
                                endAddress = endAddress + "(" + recGoodInfo.getAlias() + ")";
                            }
                            tvEndAddress.setText(endAddress);
                            recGoodPerson = recGoodInfo.getLinkMan();
                            recGoodPersonPhone = recGoodInfo.getLinkPhone();
                            // STATUS defaults to "0" and is turned into text by
                            // util.setWaybillStatusText.
                            int status = Integer.valueOf(CommonTools.judgeNull(dataJson, "STATUS", "0")); //运单状态
                            util.setWaybillStatusText(context, tvStatus, status);
                            tvDecTime.setText(CommonTools.judgeNull(dataJson, "LOADTIME", ""));
                            //加载线路的图片
                            if (TextUtils.isEmpty(imgString)) {
                                // Without an image name, a placeholder drawable is shown.
                                // Otherwise the file is loaded from the image server's "upload/"
                                // folder.
                                Glide.with(context).load(R.drawable.img_no_upload).into(ivImage);
                            } else {
                                Glide.with(context).load(getString(R.string.server_imgurl) + "upload/" + imgString).into(ivImage);
                            }

                            // The receiver's coordinates are kept as strings, exactly as the
                            // response gave them.
                            endPointLa = recGoodInfo.getLatitude();
                            endPointLong = recGoodInfo.getLongitude();
                            // The action button appears only for statuses 1 and 2, so click's
                            // llRight branch can only be reached in those states.
                            if (status == 1 || status == 2) {
                                llRight.setVisibility(View.VISIBLE);
                            } else {
                                llRight.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        util.showToast(context, "获取信息失败！");
                    }
                } catch (JSONException e) {
                    // A JSONException stops parsing where it happens. Views set before that point
                    // keep their new values and the rest keep their old ones, with no message to
                    // the user.
                    e.printStackTrace();
                }
            }
        });
    }


    private void init() {
        // The Activity itself serves as the Context for dialogs, Glide and toasts.
        context = this;
        tvTitle.setText("运单详情");
        mDialog = util.getLoadingDialog(this);
        sp = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);
        // This is null if the caller did not pass the WAYBILLNUMBER extra, and the request then
        // goes out without an order number.
        mWaybillNum = getIntent().getStringExtra(WAYBILLNUMBER);
        commonTools = new CommonTools(context);
    }
}
