/*
 * Shows the detail of one waybill and lets the user share it. onCreate injects the views, reads
 * the waybill number from the launching intent and asks the server for the detail. The success
 * callback fills the text views and loads seal, evidence, sign and document images with Glide. It
 * records each image's server name in imageServerPath, then finds or downloads a local copy of
 * each one into imageLocaPath. Each local copy that is found or downloaded increments
 * mDownloadPicNums, and when that count equals imageServerPath.size() the handler reveals the
 * image-share button. Clicks open full-size images, call the driver, open UploadBillActivity, or
 * share text through OnekeyShare or local files through WXShareMultiImageHelper.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine;

import static cn.com.dorvotro.logistics.util.CommonTools.intNull;
import static cn.com.dorvotro.logistics.util.CommonTools.judgeNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.AbnormalImageAdapter;
import cn.com.dorvotro.logistics.adapter.WaybillPicAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.entity.PointInfo;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.ImageUtils;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.ImageDetailActivity;
import cn.com.dorvotro.logistics.view.MyGridView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.sch.share.WXShareMultiImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 托运单详情
 */
public class WaybillRecordActivity extends BaseActivity{

    @ViewInject(R.id.llRight)
    LinearLayout llRight;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvInfactSendCarTime)
    TextView tvInfactSendCarTime;
    @ViewInject(R.id.tvSignTime)
    TextView tvSignTime;
    /**
     * The abnormal-record row is hidden on every successful load and shown again only when the
     * response carries a non-null waybillUNUSUAL object.
     */
    @ViewInject(R.id.rlThrow)
    RelativeLayout rlThrow;

    @ViewInject(R.id.tvStartTime)
    TextView tvStartTime;
    @ViewInject(R.id.tvWaybillNumber)
    TextView tvWaybillNumber;
    @ViewInject(R.id.tvTrsNumber)
    TextView tvTrsNumber;
    @ViewInject(R.id.tvSealNumber)
    TextView tvSealNumber;
    @ViewInject(R.id.tvStartLineAdd)
    TextView tvStartLineAdd;
    @ViewInject(R.id.tvEndLineAdd)
    TextView tvEndLineAdd;
    @ViewInject(R.id.tvGoodNum)
    TextView tvGoodNum;
    @ViewInject(R.id.tvWaybillStatus)
    TextView tvWaybillStatus;
    @ViewInject(R.id.tvCarNum)
    TextView tvCarNum;
    @ViewInject(R.id.tvCarType)
    TextView tvCarType;
    @ViewInject(R.id.tvThrow)
    TextView tvThrow;

    /**
     * Shows the SEAL_CAR_IMG of the point whose IS_FIRST is "1". Its click opens the full image
     * only when that name was recorded in imageServerPath.
     */
    @ViewInject(R.id.ivShiFeng)
    ImageView ivShiFeng;
    /**
     * Shows the UNSEAL_CAR_IMG of points whose TYPE is "2"; if several points qualify, the last
     * one processed wins.
     */
    @ViewInject(R.id.ivJieFeng)
    ImageView ivJieFeng;
    /**
     * Shows the EVIDENCE_IMG of the IS_FIRST point, or the no-upload drawable when that name is
     * empty.
     */
    @ViewInject(R.id.ivCarZhGood)
    ImageView ivCarZhGood;
    /**
     * Shows the SIGN_IMG of the first end point, which is also recorded under the key "ivPageOne".
     */
    @ViewInject(R.id.ivPageOne)
    ImageView ivPageOne;
    @ViewInject(R.id.ivPageTwo)
    ImageView ivPageTwo;
    @ViewInject(R.id.tvDriver)
    TextView tvDriver;

    @ViewInject(R.id.tvHarborTime)
    TextView tvHarborTime;
    @ViewInject(R.id.tvPlanSendCarTime)
    TextView tvPlanSendCarTime;
    @ViewInject(R.id.tvArriveHorTime)
    TextView tvArriveHorTime;
    @ViewInject(R.id.tvOnthewayTime)
    TextView tvOnthewayTime;
    @ViewInject(R.id.tvStartDisburenTime)
    TextView tvStartDisburenTime;
    @ViewInject(R.id.tvEndDisburenTime)
    TextView tvEndDisburenTime;
    @ViewInject(R.id.tvArriveHorRemark)
    TextView tvArriveHorRemark;

    /**
     * Hidden image-share button that the handler makes visible on SHARE_OK, that is, once every
     * recorded image has a local file.
     */
    @ViewInject(R.id.btnShareImg)
    Button btnShareImage;
    @ViewInject(R.id.tvNoneImage)
    TextView tvNoneImage;

    /**
     * Hidden when no image names were recorded, and also when SHARE_OK arrives.
     */
    @ViewInject(R.id.btnShareImageNone)
    Button btnShareImageNone;

    /**
     * Made visible only when the abnormal record's UNUSUAL_STATUS is "1".
     */
    @ViewInject(R.id.ivWriteOff)
    ImageView ivWriteOff;

    /**
     * Grid of the abnormal-record images, built from the comma-separated UNUSUAL_IMG field and
     * otherwise hidden.
     */
    @ViewInject(R.id.gvGrid)
    MyGridView gvGrid;

    /**
     * Grid of document images; its adapter reads mImageUrlLists, so that list must be filled
     * before notifyDataSetChanged.
     */
    @ViewInject(R.id.gvGridOptial)
    MyGridView gvGridOptial;

    @ViewInject(R.id.llBillImgSec)
    LinearLayout llBillImgSec;

    /**
     * Parsed from the waybill's STATUS in getWaybillDetail and read by the status label, the
     * llRight rule and getStatusText. The same-named String locals inside the trace loops are
     * separate variables. It stays 0 until a load succeeds.
     */
    private int waybillStatus;
    //放大交接单图片查看大图
    public static final int GRID_BIG_IMAGE = 0x3;

    /**
     * Built in init around mImageUrlLists itself, so adding URLs to that list and notifying the
     * adapter is enough to refresh gvGridOptial.
     */
    private WaybillPicAdapter mOptialPicAdapter;
    /**
     * COST_ID from the detail response; it is passed on to UploadBillActivity and is null until
     * the response arrives.
     */
    private String mCostId;
    private CommonTools tools;
    /**
     * Both are null until the detail loads, which is the case the ivPhone click guards against.
     * After a load a missing field gives "", not null.
     */
    private String driverPhone, driverName;
    private AbnormalImageAdapter mAdapter;
    /**
     * Created in init, which must run before getWaybillDetail, because the request and its
     * callback both use this dialog.
     */
    private MaterialDialog mDialog;
    /**
     * Taken from the WAYBILLRECORDID extra and sent to the server as ORDER_NO.
     */
    private String mWaybillNum;
    /**
     * Full image URLs (server_imgurl + "upload/" + name) of the end point's document images, in
     * split order. A GRID_BIG_IMAGE message indexes this list with arg1.
     */
    private List<String> mImageUrlLists = new ArrayList();
    /**
     * Rewritten for every deliver point, so it ends up holding the ORDER_NO of the last point in
     * deliverList.
     */
    private String mOrderNum;
    /**
     * Holds "" until a load succeeds, and "无" when SEALING_CODES is absent; it is used only in the
     * shared text.
     */
    private String mSealCodes = "";
    /**
     * Maps image slots (SEAL_CAR_IMG, EVIDENCE_IMG, UNSEAL_CAR_IMG, ivPageOne, BillPage0,
     * BillPage1 and so on) to server image names. The click handlers read it, and its size is the
     * number of local copies needed before sharing images is allowed.
     */
    private Map<String, String> imageServerPath = new HashMap<>();
    /**
     * Uses the same keys as imageServerPath but maps them to absolute local file paths;
     * showShareImage shares every non-empty value.
     */
    private Map<String, String> imageLocaPath = new HashMap<>();
    /**
     * Counts local copies found or downloaded. SHARE_OK is sent only when it exactly equals
     * imageServerPath.size(), so a key that is never counted keeps the share button hidden.
     */
    private int mDownloadPicNums;
    private final int SHARE_OK = 5001;

    /**
     * Intent extra keys. The two alias extras are read only by getWaybillText; an absent alias is
     * appended to the text as "null" by Java string concatenation.
     */
    public static final String WAYBILLRECORDID = "WAYBILLRECORDID";
    public static final String WAYBILL_FROM_ALIAS = "WAYBILL_FROM_ALIAS";
    public static final String WAYBILL_TO_ALIAS = "WAYBILL_TO_ALIAS";

    /**
     * The order of steps matters. Injection must come before init, which touches tvTitle and
     * gvGridOptial. getType must set mWaybillNum before the request uses it. init must create
     * mDialog and the grid adapter before the request callback uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatch_record);
        x.view().inject(this);
        init();
        getType();
        getWaybillDetail();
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
     * 点击事件分发
     */
    @Event(value = {R.id.btnLeft, R.id.btnShareText,
            R.id.ivShiFeng, R.id.ivJieFeng, R.id.ivCarZhGood, R.id.ivPageOne, R.id.ivPhone, R.id.llRight, R.id.ivPageTwo, R.id.btnShareImg})
    private void onClick(View v) {
        // Only the llRight case fills in this intent; every other case starts its own or none.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btnLeft:
                // The back button finishes with RESULT_CANCELED, so a caller waiting for a result
                // sees a cancel.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btnShareImg:
                showShareImage();
                break;
            case R.id.btnShareText:

                showShareText(getWaybillText());
                break;
            //跳转大图
            case R.id.ivShiFeng:
                // Each image case follows the same rule: open ImageDetailActivity only if a
                // non-empty server name was recorded for that slot. A slot whose image was missing
                // has no key, so the tap does nothing.
                if (imageServerPath.get("SEAL_CAR_IMG") != null) {
                    if (!imageServerPath.get("SEAL_CAR_IMG").equals("")) {
                        startActivity(new Intent(this, ImageDetailActivity.class)
                                .putExtra("imagename", imageServerPath.get("SEAL_CAR_IMG"))
                                .putExtra("imageType", 1002));
                    }
                }
                break;
            case R.id.ivJieFeng:
                if (imageServerPath.get("UNSEAL_CAR_IMG") != null) {
                    if (!imageServerPath.get("UNSEAL_CAR_IMG").equals("")) {
                        startActivity(new Intent(this, ImageDetailActivity.class)
                                .putExtra("imagename", imageServerPath.get("UNSEAL_CAR_IMG"))
                                .putExtra("imageType", 1002));
                    }
                }
                break;
            case R.id.ivCarZhGood:
                if (imageServerPath.get("EVIDENCE_IMG") != null) {
                    if (!imageServerPath.get("EVIDENCE_IMG").equals("")) {
                        startActivity(new Intent(this, ImageDetailActivity.class)
                                .putExtra("imagename", imageServerPath.get("EVIDENCE_IMG"))
                                .putExtra("imageType", 1002));
                    }
                }
                break;
            case R.id.ivPageOne:
                if (imageServerPath.get("ivPageOne") != null) {
                    if (!imageServerPath.get("ivPageOne").equals("")) {
                        startActivity(new Intent(this, ImageDetailActivity.class)
                                .putExtra("imagename", imageServerPath.get("ivPageOne"))
                                .putExtra("imageType", 1002));
                    }
                }
                break;
            case R.id.ivPageTwo:
                if (imageServerPath.get("ivPageTwo") != null) {
                    if (!imageServerPath.get("ivPageTwo").equals("")) {
                        startActivity(new Intent(this, ImageDetailActivity.class)
                                .putExtra("imagename", imageServerPath.get("ivPageTwo"))
                                .putExtra("imageType", 1002));
                    }
                }
                break;
            case R.id.ivPhone:
                // Both values are null only before a detail response has been handled, so tapping
                // the phone icon early shows an alert instead of a call dialog.
                if (driverPhone == null || driverName == null) {
                    util.getAlertDialog(this, "未识别到司机手机号码，请重新进入此页面").show();
                    return;
                }
                tools.makeCallDialog(this, driverPhone, driverName);
                break;

            case R.id.llRight:
                // Passes the waybill number, the last point's order number and the cost id. The
                // last two stay null if the detail has not loaded yet.
                intent.setClass(this, UploadBillActivity.class);
                intent.putExtra("UPLOADBILLACTIVITY_WAYBILLID", mWaybillNum);
                intent.putExtra("UPLOADBILLACTIVITY_ORDERNUM", mOrderNum);
                intent.putExtra("UPLOADBILLACTIVITY_COSTID", mCostId);

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 查询托运单详情
     */
    private void getWaybillDetail() {
        // USERNAME and ORDER_NO go in the query string and PASSWORD goes in the body. The
        // credentials come from mSPuserInfo, which BaseActivity provides.
        String urlString = getResources().getString(R.string.server_url) + "api/wlpt/cdsorder/orderDetails?";
        RequestParams params = new RequestParams(urlString);
        params.addQueryStringParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addQueryStringParameter("ORDER_NO", mWaybillNum);
        NetworkCallBack networkCallBack = new NetworkCallBack(this);
        // Ties the loading dialog and its message to this request, and the success callback
        // dismisses the dialog first.
        util.setNetworkFeedback(this, networkCallBack, mDialog, "正在获取数据...");
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String t) {
                mDialog.dismiss();
                try {
                    JSONObject resultObj = new JSONObject(t);
                    // Only state "1" fills the screen; any other value shows a failure toast.
                    // getString throws JSONException when "state" or "message" is missing, and the
                    // catch below then only prints it.
                    String state = resultObj.getString("state");
                    resultObj.getString("message");
                    if ("1".equals(state)) {
                        JSONObject jsonWaybill = resultObj.getJSONObject("data");

                        tvStartTime.setText(util.getTimeHourMinutes(judgeNull(jsonWaybill, "CREATE_DATE", "")));
                        // getJSONArray throws unless "orderList", "tracelist" and "deliverList"
                        // are all present, so a response missing any of them stops before any
                        // point is processed.
                        JSONArray jsonOrderArray = jsonWaybill.getJSONArray("orderList");

                        String REVIEWED_STATUS = judgeNull(jsonWaybill, "REVIEWED_STATUS", "");
                        JSONArray jsonTracelist = jsonWaybill.getJSONArray("tracelist");
                        JSONArray deliverArray = jsonWaybill.getJSONArray("deliverList");
                        final List<String> onTheWayRecord = new ArrayList();
                        String DISPATCH_TIME = judgeNull(jsonWaybill, "DISPATCH_TIME", "");
                        String REAL_ARRIVE_TIME = judgeNull(jsonWaybill, "REAL_ARRIVE_TIME", "");

                        tvWaybillNumber.setText(judgeNull(jsonWaybill, "WAYBILL_NUMBER", ""));
                        // 司机信息
                        driverName = judgeNull(jsonWaybill, "DriverName", "");
                        driverPhone = judgeNull(jsonWaybill, "DriverMobile", "");
                        tvDriver.setText(driverName + "   " + driverPhone);
                        tvCarNum.setText(judgeNull(jsonWaybill, "CarNumber", ""));
                        tvCarType.setText(judgeNull(jsonWaybill, "CarType", ""));
                        mCostId = judgeNull(jsonWaybill, "COST_ID", "");
                        //托运单状态
                        for (int i = 0; i < jsonTracelist.length(); i++) {
                            JSONObject jsonTrace = jsonTracelist.getJSONObject(i);
                            String waybillStatus = judgeNull(jsonTrace, "WAYBILL_STATUS", "");
                            onTheWayRecord.add(waybillStatus);
                        }

                        final String orderNoString = judgeNull(jsonWaybill, "ORDERNOS", "");

                        //运单点list
                        List<PointInfo> startPointList = new ArrayList();
                        List<PointInfo> endPointList = new ArrayList();
                        PointInfo startPoint, endPoint;
                        // Everything below runs only when deliverList is non-empty: the points,
                        // the status label, the timings, the abnormal record, the images and the
                        // downloads. With an empty list only the header fields above get filled.
                        if (deliverArray.length() > 0) {
                            for (int i = 0; i < jsonTracelist.length(); i++) {
                                JSONObject trace = jsonTracelist.getJSONObject(i);
                                String waybillStatus = judgeNull(trace, "WAYBILL_STATUS", "");
                                if ("2".equals(waybillStatus)) {
                                    String disburenStart = judgeNull(trace, "OPERATE_TIME", "");
                                }
                            }

                            // Builds one PointInfo per deliver point in response order. Index 0 is
                            // treated as the pickup point when matching trace times.
                            for (int i = 0; i < deliverArray.length(); i++) {
                                JSONObject deliver = deliverArray.getJSONObject(i);
                                PointInfo pointInfo = new PointInfo();
                                pointInfo.setLatitude(judgeNull(deliver, "LATITUDE", ""));// 纬度
                                pointInfo.setLongitude(judgeNull(deliver, "LONGITUDE", ""));// 经度
                                pointInfo.setProvince(judgeNull(deliver, "PROVINCE", ""));
                                pointInfo.setCity(judgeNull(deliver, "CITY", ""));
                                pointInfo.setDistrict(judgeNull(deliver, "DISTRICT", ""));
                                pointInfo.setDetailsAddress(judgeNull(deliver, "CONTACT_ADDRESS", ""));// 详细地址
                                pointInfo.setImgpath(judgeNull(deliver, "EVIDENCE_IMG", ""));// 照片 (司机设备放货)
                                pointInfo.setSealCarImgpath(judgeNull(deliver, "SEAL_CAR_IMG", ""));// 照片 (司机封车图片)
                                pointInfo.setDocumentImgpath(judgeNull(deliver, "DOCUMENT_IMG", ""));// 照片 (单据图片)
                                pointInfo.setLinkMan(judgeNull(deliver, "CONTACT_NAME", ""));// 联系人
                                pointInfo.setLinkPhone(judgeNull(deliver, "CONTACT_MOBILE", ""));// 联系电话
                                pointInfo.setAlias(judgeNull(deliver, "ADDR_ALIAS", ""));
                                pointInfo.setType(intNull(deliver, "TYPE", 0));
                                pointInfo.setSort(intNull(deliver, "SORT", 0));
                                pointInfo.setIsFirst(intNull(deliver, "IS_FIRST", 0));
                                pointInfo.setIsLast(intNull(deliver, "IS_LAST", 0));
                                pointInfo.setPointStatus(intNull(deliver, "POINT_STATUS", 0));// 运单具体某点的状态
                                pointInfo.setDeliverId(judgeNull(deliver, "DELIVER_ID", ""));// 线路点ID
                                pointInfo.setWaybillnum(judgeNull(deliver, "WAYBILL_NUMBER", ""));// 托运单号
                                pointInfo.setSignImgpath(judgeNull(deliver, "SIGN_IMG", ""));// 运单签收照片
                                pointInfo.setOrderno(judgeNull(deliver, "ORDER_NO", ""));
                                mOrderNum = judgeNull(deliver, "ORDER_NO", "");
                                String orderNo = judgeNull(deliver, "ORDER_NO", "");
                                pointInfo.setWaybillid(judgeNull(jsonWaybill, "WAYBILL_ID", ""));

                                //实际到站时间
                                String REAL_ARRIVE_TIMEs = judgeNull(deliver, "REAL_ARRIVE_TIME", "");
                                pointInfo.setREAL_ARRIVE_TIME(util.getTimeHourMinutes(REAL_ARRIVE_TIMEs));
                                String TRANSPORT_TIME = judgeNull(deliver, "TRANSPORT_TIME", "");
                                pointInfo.setTRANSPORT_TIME(util.getTimeHourMinutes(TRANSPORT_TIME));

                                // Finds the operate time for the point. Point 0 takes the first
                                // trace with status "7". Any other point takes the first trace
                                // with status "9" or "11" whose ORDER_NO matches its own. For
                                // example, with traces [status 1, status 7 at T], point 0 gets T
                                // and the loop stops.
                                for (int k = 0; k < jsonTracelist.length(); k++) {
                                    JSONObject jsonTrace = jsonTracelist.getJSONObject(k);
                                    if (i == 0) {  //0, 提货
                                        if ("7".equals(judgeNull(jsonTrace, "WAYBILL_STATUS", ""))) {
                                            pointInfo.setOperatetime(util.getTimeHourMinutes(judgeNull(jsonTrace, "OPERATE_TIME", "")));
                                            break;
                                        }
                                    } else {        //1，终点放货
                                        if ("9".equals(judgeNull(jsonTrace, "WAYBILL_STATUS", "")) &&
                                                orderNo.equals(judgeNull(jsonTrace, "ORDER_NO", ""))) {
                                            pointInfo.setOperatetime(util.getTimeHourMinutes(judgeNull(jsonTrace, "OPERATE_TIME", "")));
                                            break;
                                        }
                                        //if 中转站, 中转放货
                                        else if ("11".equals(judgeNull(jsonTrace, "WAYBILL_STATUS", "")) &&
                                                orderNo.equals(judgeNull(jsonTrace, "ORDER_NO", ""))) {
                                            pointInfo.setOperatetime(util.getTimeHourMinutes(judgeNull(jsonTrace, "OPERATE_TIME", "")));
                                            break;
                                        }
                                    }
                                    // Runs only for traces checked before a match breaks the loop.
                                    // With traces [1, 7] point 0 keeps "1"; with no match it keeps
                                    // the last trace's status.
                                    pointInfo.setWaybillstatus(judgeNull(jsonTrace, "WAYBILL_STATUS", ""));
                                }

                                //获取运单信息
                                for (int j = 0; j < jsonOrderArray.length(); j++) {
                                    JSONObject jsonOrder = jsonOrderArray.getJSONObject(j);
                                    if (orderNo.equals(judgeNull(jsonOrder, "order_no", ""))) {
                                        // The quantity joins the waybill's BOARD_NO with the
                                        // matching order's PIECE_NO, each defaulting to "0". For
                                        // example, 3 and 20 display as "3板 + 20件".
                                        tvGoodNum.setText(judgeNull(jsonWaybill, "BOARD_NO", "0")
                                                + "板 + " + judgeNull(jsonOrder, "PIECE_NO", "0")
                                                + "件");

                                        pointInfo.setPayway(judgeNull(jsonOrder, "line_name", ""));// 线路名称
                                        pointInfo.setPayway(judgeNull(jsonOrder, "line_id", ""));// 线路id
                                        pointInfo.setPayway(judgeNull(jsonOrder, "pay_way", "")); //付款方式
                                        pointInfo.setTotalcost(judgeNull(jsonOrder, "total_cost", ""));
                                        pointInfo.setBookingnote(judgeNull(jsonOrder, "bookingNoteNo", ""));
                                        pointInfo.setRemarks(judgeNull(jsonOrder, "remarks", ""));
                                        pointInfo.setTransportway(judgeNull(jsonOrder, "TRANSPORT_WAY", ""));
                                        pointInfo.setGoodsname(judgeNull(jsonOrder, "GOODS_NAME", ""));

                                        String goodsType = judgeNull(jsonOrder, "GOODS_TYPE", "");
                                        String goodsType1 = judgeNull(jsonOrder, "GOODS_TYPE_SECOND", "");
                                        String goodsType2 = judgeNull(jsonOrder, "GOODS_TYPE_THIRD", "");
                                        pointInfo.setGoodstype(goodsType);
                                        pointInfo.setGoodsweight(judgeNull(jsonOrder, "WEIGHT", ""));
                                        // Units and the package type fall back to 吨, 方 and 其他 when
                                        // the order omits them.
                                        pointInfo.setWeightunit(judgeNull(jsonOrder, "WEIGHT_UNIT", "吨"));
                                        pointInfo.setGoodsvolume(judgeNull(jsonOrder, "VOLUMN", ""));
                                        pointInfo.setVolumeunit(judgeNull(jsonOrder, "VOLUMN_UNIT", "方"));
                                        pointInfo.setWorth(judgeNull(jsonOrder, "WORTH", "0"));
                                        pointInfo.setPieceno(judgeNull(jsonOrder, "PIECE_NO", ""));// 件数
                                        pointInfo.setPackagetype(judgeNull(jsonOrder, "PACKAGE_TYPE", "其他"));// 包装方式
                                        pointInfo.setOrdertype(judgeNull(jsonOrder, "order_type", ""));// 运单类型
                                        pointInfo.setSHIP_TIME_START(judgeNull(jsonOrder, "SHIP_TIME_START", ""));// 发车时间

                                        pointInfo.setIsInsuredtransport(judgeNull(jsonOrder, "is_insuredtransport", ""));
                                        pointInfo.setInsuredtransportCost(judgeNull(jsonOrder, "insuredtransport_cost", ""));
                                        pointInfo.setIsPaymentcollection(judgeNull(jsonOrder, "is_paymentcollection", ""));
                                        pointInfo.setPaymentcollectionCost(judgeNull(jsonOrder, "paymentcollection_cost", ""));
                                        pointInfo.setIsDelivery(judgeNull(jsonOrder, "is_delivery", ""));
                                        pointInfo.setDeliveryCost(judgeNull(jsonOrder, "delivery_cost", ""));
                                        pointInfo.setIsUnloading(judgeNull(jsonOrder, "is_unloading", ""));
                                        pointInfo.setIsUpstairs(judgeNull(jsonOrder, "is_upstairs", ""));
                                        pointInfo.setIsLoading(judgeNull(jsonOrder, "is_loading", ""));
                                        // Set for every matching order, so after both loops it
                                        // shows the sealing_code of the last match.
                                        tvSealNumber.setText(judgeNull(jsonOrder, "sealing_code", ""));

                                    }

                                    // These three views are set for every order on every point,
                                    // not only the matching one, so they end up showing the last
                                    // order in orderList.
                                    tvStartLineAdd.setText(judgeNull(jsonOrder, "line_name", ""));
                                    tvInfactSendCarTime.setText(util.getTimeHourMinutes(judgeNull(jsonOrder, "REAL_DISPATCH_TIME", "")));
                                    tvSignTime.setText(util.getTimeHourMinutes(judgeNull(jsonOrder, "REAL_SIGN_TIME", "")));
                                }
                                // IS_FIRST is compared as trimmed text "1". Such a point supplies
                                // the seal and evidence images. An empty name loads the no-upload
                                // drawable and records no key, so that image is neither opened on
                                // tap nor downloaded.
                                if (judgeNull(deliver, "IS_FIRST", "").trim().equals("1")) {
                                    if (!judgeNull(deliver, "SEAL_CAR_IMG", "").equals("")) {
                                        Glide.with(mBaseActivityContext)
                                                .load(getString(R.string.server_imgurl) + "upload/" + judgeNull(deliver, "SEAL_CAR_IMG", ""))
                                                .into(ivShiFeng);
                                        imageServerPath.put("SEAL_CAR_IMG", (judgeNull(deliver, "SEAL_CAR_IMG", "")));
                                    } else {
                                        Glide.with(mBaseActivityContext)
                                                .load(R.drawable.img_no_upload)
                                                .into(ivShiFeng);
                                    }
                                    if (!judgeNull(deliver, "EVIDENCE_IMG", "").equals("")) {
                                        Glide.with(mBaseActivityContext)
                                                .load(getString(R.string.server_imgurl) + "upload/" + judgeNull(deliver, "EVIDENCE_IMG", ""))
                                                .into(ivCarZhGood);
                                        imageServerPath.put("EVIDENCE_IMG", (judgeNull(deliver, "EVIDENCE_IMG", "")));
                                    } else {
                                        Glide.with(mBaseActivityContext)
                                                .load(R.drawable.img_no_upload)
                                                .into(ivCarZhGood);
                                    }
                                }
                                // TYPE is compared as trimmed text "2". Such a point supplies the
                                // unseal image, following the same rule: a key is recorded only
                                // for a non-empty name.
                                if (judgeNull(deliver, "TYPE", "").trim().equals("2")) {
                                    if (!judgeNull(deliver, "UNSEAL_CAR_IMG", "").equals("")) {
                                        Glide.with(mBaseActivityContext)
                                                .load(getString(R.string.server_imgurl) + "upload/" + judgeNull(deliver, "UNSEAL_CAR_IMG", ""))
                                                .into(ivJieFeng);
                                        imageServerPath.put("UNSEAL_CAR_IMG", (judgeNull(deliver, "UNSEAL_CAR_IMG", "")));
                                    } else {
                                        Glide.with(mBaseActivityContext)
                                                .load(R.drawable.img_no_upload)
                                                .into(ivJieFeng);
                                    }
                                }
                                // Points are split on the int value of IS_FIRST read by intNull: 1
                                // goes to the start list and anything else to the end list.
                                if (pointInfo.getIsFirst() == 1) {//是第一个点
                                    startPointList.add(pointInfo);
                                } else {
                                    endPointList.add(pointInfo);
                                }
                            }

                            // Needs at least one point with IS_FIRST 1 and one without. get(0) on
                            // an empty list throws IndexOutOfBoundsException, which the
                            // JSONException catch does not handle.
                            startPoint = startPointList.get(0);
                            endPoint = endPointList.get(0);

                            tvDriver.setText(judgeNull(jsonWaybill, "DriverName", "") + "   " + judgeNull(jsonWaybill, "DriverMobile", ""));
                            tvCarNum.setText(judgeNull(jsonWaybill, "CarNumber", ""));
                            tvCarType.setText(judgeNull(jsonWaybill, "CarType", ""));
                            // STATUS defaults to "0" when absent, which falls to the 未签收 branch
                            // below.
                            waybillStatus = Integer.valueOf(judgeNull(jsonWaybill, "STATUS", "0"));

                            // Maps the status to a label and background colour: 16 is approved,
                            // -16 is rejected, 15 is signed and -1 is cancelled. Every other
                            // value, for example 3, shows 未签收 on red.
                            if (waybillStatus == 16) {
                                tvWaybillStatus.setText("审核通过");
                                tvWaybillStatus.setBackgroundColor(mBaseActivityContext.getResources().getColor(R.color.authed_bg));
                            } else if (waybillStatus == -16) {
                                tvWaybillStatus.setText("审核不通过");
                                tvWaybillStatus.setBackgroundColor(mBaseActivityContext.getResources().getColor(R.color.text_orange_yellow));
                            } else if (waybillStatus == 15) {
                                tvWaybillStatus.setText("已签收");
                                tvWaybillStatus.setBackgroundColor(mBaseActivityContext.getResources().getColor(R.color.blue_bg));
                            } else if (waybillStatus == -1) {
                                tvWaybillStatus.setText("已取消");
                                tvWaybillStatus.setBackgroundColor(mBaseActivityContext.getResources().getColor(R.color.white_line));
                            } else {
                                tvWaybillStatus.setText("未签收");
                                tvWaybillStatus.setBackgroundColor(mBaseActivityContext.getResources().getColor(R.color.red));
                            }

                            // The upload entry is shown only while util.isWaybillFinish reports
                            // the status as unfinished and the status is not -16. Nothing here
                            // hides it again.
                            if (!util.isWaybillFinish(waybillStatus) && waybillStatus != -16) {
                                llRight.setVisibility(View.VISIBLE);
                            }
                            mSealCodes = judgeNull(jsonWaybill, "SEALING_CODES", "无");
                            tvTrsNumber.setText(judgeNull(jsonWaybill, "BOOKINGNOTE_NUMBERS", ""));
                            tvHarborTime.setText(util.getTimeHourMinutes(judgeNull(jsonWaybill, "CREATE_DATE", "")));

                            // The planned dispatch time is shown raw, while the other times pass
                            // through util.getTimeHourMinutes.
                            tvPlanSendCarTime.setText(judgeNull(jsonWaybill, "DISPATCH_TIME", ""));

                            tvArriveHorTime.setText(util.getTimeHourMinutes(judgeNull(jsonWaybill, "REAL_ARRIVE_TIME", "")));
                            tvArriveHorRemark.setText("");

                            String departeTime = judgeNull(jsonWaybill, "DISPATCH_TIME", "");
                            String arriveTime = judgeNull(jsonWaybill, "REAL_ARRIVE_TIME", "");
                            // The travel time is CommonTools.compareTime of arrival against
                            // departure, formatted by formatSeconds. When that text is "0秒", a
                            // dash is shown instead.
                            String onTheWayTime = CommonTools.formatSeconds(CommonTools.compareTime(arriveTime, departeTime));
                            if (onTheWayTime.equals("0秒")) {
                                tvOnthewayTime.setText("-");
                            } else {
                                tvOnthewayTime.setText(onTheWayTime);
                            }

                            tvStartDisburenTime.setText(util.getTimeHourMinutes(judgeNull(jsonWaybill, "UNLOADING_START_TIME", "")));
                            tvEndDisburenTime.setText(util.getTimeHourMinutes(judgeNull(jsonWaybill, "UNLOADING_END_TIME", "")));
                            tvThrow.setText("无");
                            // The abnormal section is reset to "无" and hidden before it is
                            // optionally filled, so its contents depend only on this response.
                            rlThrow.setVisibility(View.GONE);
                            gvGrid.setVisibility(View.GONE);
                            if (jsonWaybill.has("waybillUNUSUAL") && !jsonWaybill.isNull("waybillUNUSUAL")) {
                                JSONObject jsonUNUSUAL = jsonWaybill.getJSONObject("waybillUNUSUAL");
                                if (jsonUNUSUAL != null) {
                                    rlThrow.setVisibility(View.VISIBLE);
                                    tvThrow.setText(judgeNull(jsonUNUSUAL, "FOLLOW_REMARKS", "无"));
                                    String image = judgeNull(jsonUNUSUAL, "UNUSUAL_IMG", "");
                                    if (!image.equals("")) {
                                        // UNUSUAL_IMG is a comma-separated list of names, which is
                                        // handed to the adapter as an array.
                                        String[] images = image.split(",");
                                        mAdapter = new AbnormalImageAdapter(WaybillRecordActivity.this, images);
                                        gvGrid.setVisibility(View.VISIBLE);
                                        gvGrid.setAdapter(mAdapter);
                                    }
                                    String UNUSUAL_STATUS = judgeNull(jsonUNUSUAL, "UNUSUAL_STATUS", "");
                                    if ("1".equals(UNUSUAL_STATUS)) {
                                        ivWriteOff.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            //第一页和第二页
                            if (!endPoint.getSignImgpath().equals("")) {
                                Glide.with(WaybillRecordActivity.this)
                                        .load(getString(R.string.server_imgurl) + "upload/" + endPoint.getSignImgpath())
                                        .into(ivPageOne);
                                imageServerPath.put("ivPageOne", (endPoint.getSignImgpath()));
                            }
                            // DOCUMENT_IMG is comma-separated. For example, "a.jpg,b.jpg" records
                            // BillPage0=a.jpg and BillPage1=b.jpg and adds two full URLs to the
                            // grid list.
                            if (!TextUtils.isEmpty(endPoint.getDocumentImgpath())) {
                                String[] documentImgs = endPoint.getDocumentImgpath().split(",");
                                if (documentImgs != null) {
                                    for (int j = 0; j < documentImgs.length; j++) {
                                        imageServerPath.put("BillPage" + j, (documentImgs[j]));
                                        mImageUrlLists.add(getString(R.string.server_imgurl) + "upload/" + documentImgs[j]);
                                    }
                                    mOptialPicAdapter.notifyDataSetChanged();// 通知数据有变化
                                    // The "no image" hint is hidden once at least one document URL
                                    // was added.
                                    if (mImageUrlLists.size() > 0) {
                                        tvNoneImage.setVisibility(View.GONE);
                                    }
                                }
                            }

                            //分享本地图片逻辑
                            if (imageServerPath.size() == 0) {
                                btnShareImageNone.setVisibility(View.GONE);
                            } else {
                                // HashMap iteration order is unspecified, so downloads start in no
                                // fixed order; completion is tracked only by the count.
                                for (Map.Entry<String, String> entry : imageServerPath.entrySet()) {
                                    String imageKey = entry.getKey();
                                    String imageName = entry.getValue();
                                    if (TextUtils.isEmpty(imageName)) { // 空的图片,不下载
                                        continue;
                                    }
                                    //首次下载本地逻辑
                                    downLoadImg(imageKey, imageName);
                                }
                            }

                        }
                    } else {
                        util.showToast(WaybillRecordActivity.this, "获取信息失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 下載圖片記錄本地SD卡路徑
     */
    private void downLoadImg(String imageKey, String imageName) {
        // An empty key or name returns without counting, so that image never contributes toward
        // SHARE_OK.
        if (TextUtils.isEmpty(imageKey) || TextUtils.isEmpty(imageName)) {
            Log.e("downLoadImg", "imageKey、imageName不能为null");
            return;
        }
        // When ImageUtils reports the image as already downloaded, the local file is looked up
        // instead of being fetched again.
        boolean isDownloadImage = ImageUtils.isDownloadImage(mBaseActivityContext, imageName, 0);
        if (!isDownloadImage) { // 如果没有使用该类型图片 就下载
            downLoadImage(mBaseActivityContext, imageKey, imageName);
        } else {
            File localImage = ImageUtils.getImageFileInPhone(mBaseActivityContext, imageName, 0);
            // A null lookup is neither recorded nor counted. Otherwise the path is stored and the
            // counter advances, exactly as after a download.
            if (localImage != null) {
                imageLocaPath.put(imageKey, localImage.getAbsolutePath());
                mDownloadPicNums++;
                Log.d("运单图片本地图片已放入集合", "成功");
                Log.d("运单图片本地图片已放入集合", mDownloadPicNums + "--");
                // For example, with three recorded images, two found locally and one downloaded,
                // the third increment reaches 3 and sends SHARE_OK.
                if (mDownloadPicNums == imageServerPath.size()) {
                    mHandler.sendEmptyMessage(SHARE_OK);
                }
            }
        }
    }

    /**
     * 分享文本
     */
    private void showShareText(String content) {
        // The WeChat app id, secret and BypassApproval "false" are registered with ShareSDK before
        // every text share.
        setDevInfo("false");

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用

        // text是分享文本，所有平台都需要这个字段
        oks.setTitle("运输状态分享");
        oks.setText(content);

        // 启动分享GUI
        oks.show(mBaseActivityContext);
    }

    /**
     * 设置微信分享信息
     */
    private void setDevInfo(String value) {
        // Reads the WeChat app id and secret from string resources and registers them, with the
        // given BypassApproval value, as ShareSDK dev info for the Wechat platform.
        HashMap<String, Object> devInfor = new HashMap<>();
        devInfor.put("AppId", getResources().getString(R.string.WX_appId));
        devInfor.put("AppSecret", getResources().getString(R.string.WX_secret));
        devInfor.put("BypassApproval", value); // 可选，如果取值为“true”，则会绕过微信的审核机制
        ShareSDK.setPlatformDevInfo(Wechat.NAME, devInfor);
    }

    /**
     * 分享的运单文本
     */

    private String getWaybillText() {
        // Builds the text from what the views currently show, so it reflects the last successful
        // load, or blanks before one. Time views are parsed back with getTimestampFromHourMin and
        // reformatted by getMonthDayTime. Lines end with \r\n.
        StringBuffer sb = new StringBuffer();
        sb.append("【创建日期】" + util.getMonthDayTime(util.getTimestampFromHourMin(tvStartTime.getText().toString())) + "\r\n");
        // 托运单号 uses tvTrsNumber, which holds BOOKINGNOTE_NUMBERS, not the waybill number shown in
        // tvWaybillNumber.
        sb.append("【托运单号】" + tvTrsNumber.getText().toString() + "\r\n");
        sb.append("【  封车号  】" + mSealCodes + "\r\n");
        sb.append("【  出发地  】" + getIntent().getStringExtra(WAYBILL_FROM_ALIAS) + "\r\n");
        sb.append("【  目的地  】" + getIntent().getStringExtra(WAYBILL_TO_ALIAS) + "\r\n");
        sb.append("【货物数量】" + tvGoodNum.getText().toString() + "\r\n");
        // The status text comes from getStatusText, whose wording differs from the on-screen label
        // for some codes.
        sb.append("【   状 态   】" + getStatusText() + "\r\n");
        sb.append("【   司 机   】" + driverName + "\r\n");
        sb.append("【联系电话】" + driverPhone + "\r\n");
        sb.append("【  车牌号  】" + tvCarNum.getText().toString() + "\r\n");
        sb.append("【   车 型   】" + tvCarType.getText().toString() + "\r\n");
        sb.append("【发车时间】" + util.getMonthDayTime(util.getTimestampFromHourMin(tvInfactSendCarTime.getText().toString())) + "\r\n");
        sb.append("【签收时间】" + util.getMonthDayTime(util.getTimestampFromHourMin(tvSignTime.getText().toString())) + "\r\n");
        sb.append("【异常备注】" + tvThrow.getText().toString());
        return sb.toString();
    }

    //图片分享代码
    private void showShareImage() {
        // Joins the non-empty local paths with commas and splits them back into Files. For
        // example, /p/a.jpg and /p/b.jpg give two Files. With no paths, splitting "" yields one
        // empty element and so one File with an empty path.
        String imgpath = "";
        for (Map.Entry<String, String> entry : imageLocaPath.entrySet()) {
            String path = entry.getValue();
            if (path.equals("")) {
                continue;
            }
            if (TextUtils.isEmpty(imgpath)) {
                imgpath = path;
            } else {
                imgpath = imgpath + "," + path;
            }
        }
        String[] imgpaths = imgpath.split(",");
        File[] file = new File[imgpaths.length];
        for (int i = 0; i < imgpaths.length; i++) {
            file[i] = new File(imgpaths[i]);
        }
        // Hands all local files to WXShareMultiImageHelper for a single WeChat session share.
        WXShareMultiImageHelper.shareToSession(this, file);
    }

    /**
     * 初始化
     */
    private void init() {
        // Creates the helper, the loading dialog and the document grid adapter that the request
        // callback later relies on.
        tools = new CommonTools(this);
        tvTitle.setText("详情");
        mDialog = util.getLoadingDialog(this);

        // The adapter is given mImageUrlLists itself, which getWaybillDetail appends to later.
        mOptialPicAdapter = new WaybillPicAdapter(this, mImageUrlLists);
        gvGridOptial.setAdapter(mOptialPicAdapter);

    }

    /**
     * 获取运单编号
     */
    private void getType() {
        // Returns nothing: it stores the waybill number from the WAYBILLRECORDID extra, which is
        // null if the caller omitted it.
        mWaybillNum = getIntent().getStringExtra(WAYBILLRECORDID);
    }


    /**
     * 根据传入的图片Url从网络获取到图片
     * 放入缓存中：以当前APP的files电子目录的路径
     */
    private void downLoadImage(final Context context, final String imageKey, String url) {
        // url is a server image name, not a full URL; the full address is built below.
        if (TextUtils.isEmpty(url)) {
            Logger.e("url不能为null");
            return;
        }
        String urlString = context.getString(R.string.server_imgurl) + "upload/" + url;
        // Files go to the app-specific external Pictures directory, in a "waybill" subfolder that
        // is created when missing.
        File appIteFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);//取到相册的目录
        File imageFile = new File(appIteFile + "/waybill");
        if (!appIteFile.exists()) {
            appIteFile.mkdirs();
        }
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        // The local file keeps the server name, so a repeat visit can find it through ImageUtils
        // without downloading again.
        String imagePath = imageFile + "/" + url;

        RequestParams params = new RequestParams(urlString);
        // setSaveFilePath makes xUtils write the response to imagePath and pass that File to
        // onSuccess.
        params.setSaveFilePath(imagePath);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Logger.d("下载成功");
                // A download is recorded and counted exactly like a local copy found in
                // downLoadImg, and the same equality check sends SHARE_OK.
                imageLocaPath.put(imageKey, result.getAbsolutePath());
                mDownloadPicNums++;
                Log.d("运单图片下载", "0成功");
                Log.d("运单图片下载", mDownloadPicNums + "--");
                if (mDownloadPicNums == imageServerPath.size()) {
                    mHandler.sendEmptyMessage(SHARE_OK);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed download is not counted, so the count cannot reach
                // imageServerPath.size() and the share button stays hidden for this visit.
                Logger.e("onError ");
                Log.d("运单图片下载", "-1失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.d("onCancelled ");
            }

            @Override
            public void onFinished() {
                Logger.d("onFinished ");
            }
        });
    }

    /**
     * 获取运单的状态
     *
     * @return
     */
    private String getStatusText() {
        // Maps waybillStatus to the wording used in the shared text. 15 and 16 both give 已签收, -16
        // gives "-", and any unlisted code, including the initial 0, gives "".
        String stausText = "";
        switch (waybillStatus) {
            case -16:
                stausText = "-";
                break;
            case -1:
                stausText = "已取消";
                break;
            case 5:
                stausText = "已部分提货";
                break;
            case 7:
                stausText = "已提货";
                break;
            case 9:
                stausText = "已部分到达";
                break;
            case 11:
                stausText = "已到达";
                break;
            case 13:
                stausText = "已部分签收";
                break;
            case 1:
                stausText = "已派单";
                break;
            case 2:
                stausText = "已接单";
                break;
            case 3:
                stausText = "已发车";
                break;
            case 15:
            case 16:
                stausText = "已签收";
                break;
            default:
                stausText = "";
                break;
        }
        return stausText;
    }

    private void arrayToList(String[] userarray) {
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * handleMessage runs on that thread and can touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // SHARE_OK swaps the buttons, showing the real image-share button and hiding the
            // fallback.
            if (msg.what == SHARE_OK) {
                btnShareImage.setVisibility(View.VISIBLE);
                btnShareImageNone.setVisibility(View.GONE);
            } else if (msg.what == GRID_BIG_IMAGE) {//放大交接单图片
                // arg1 must be a valid index into mImageUrlLists, the same order as the document
                // grid.
                String billPage = mImageUrlLists.get(msg.arg1);
                // For a URL that contains "http" and ends "upload/name", with no earlier "d/",
                // splitting on "d/" leaves the name as element 1. For example, ".../upload/a.jpg"
                // gives "a.jpg". Entries without "http" are passed unchanged with imageType 1005.
                if (billPage.contains("http")) {
                    String[] split = billPage.split("d/");
                    startActivity(new Intent(WaybillRecordActivity.this, ImageDetailActivity.class)
                            .putExtra("imagename", split[1])
                            .putExtra("imageType", 1002)
                    );
                } else {
                    startActivity(new Intent(WaybillRecordActivity.this, ImageDetailActivity.class)
                            .putExtra("imagename", billPage)
                            .putExtra("imageType", 1005)
                    );
                }
            }
        }
    };

    /**
     * Gives other code holding this activity a way to post SHARE_OK or GRID_BIG_IMAGE (with a grid
     * position in arg1) to the handler.
     */
    public Handler getHandler() {
        return mHandler;
    }

}
