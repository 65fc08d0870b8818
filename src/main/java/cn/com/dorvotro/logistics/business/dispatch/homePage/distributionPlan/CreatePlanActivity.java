/*
 * Builds and submits a dispatch plan as either a line-based instant waybill (type 4) or an empty
 * shunting waybill (type 5). Each field is filled by starting a picker activity for a result and
 * reading the returned map in onActivityResult. The entry marker in the CREATEPLANSTRING extra
 * decides the starting state: some entries preset a car, one fills fields from a scanned code, and
 * the route-status entry runs a chain of four requests that fill names from a line id. commit
 * validates the form, then posts one of two requests. The isRequest flag and the disabled Create
 * button stop double submits until a response or error resets them.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.picker.DateTimePicker;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.application.MyApplication;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.entity.ConditionType;
import cn.com.dorvotro.logistics.util.ChooseConditionActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.OneSecondClickListener;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registers itself as the waybill-type radio listener in setRadioOnClick.
 */
public class CreatePlanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * ChooseCarActivity's result is read under this key, not under "chosenItem" like the other
     * pickers.
     */
    public static final String CHOOSECARRESULT = "CHOOSECARRESULT";// 选择的车返回值
    /**
     * Every caller must supply this extra, because initType and the instant-waybill success
     * callback call equals on it directly.
     */
    public static final String CREATEPLANSTRING = "CREATEPLANSTRING";//判断创建计划是在哪里点击的标志文字
    public static final String CREATEPLAN_DISTRIBUTIONPLAN = "CREATEPLAN_DISTRIBUTIONPLAN";//配送计划列表
    public static final String CREATEPLAN_DISTRIBUTIONSTATION = "CREATEPLAN_DISTRIBUTIONSTATION";//车队车辆的车辆管理列表
    public static final String CREATEPLAN_STATIONCAR = "CREATEPLAN_STATIONCAR";//站点的车辆列表
    public static final String CREATEPLAN_CARROUSTER_CEREAN = "CREATEPLAN_CARROUSTER_CEREAN";//车辆线路状况
    public static final String CREATEPLAN_ARROUNDCARDETAIL = "CREATEPLAN_ARROUNDCARDETAIL";//附近车辆详情
    public static final String CREATEPLAN_TEMPORARYCAR = "CREATEPLAN_TEMPORARYCAR";//临时车辆
    public static final String CREATEPLAN_SCANHOME = "CREATEPLAN_SCANHOME";//扫描仓库二维码
    /**
     * Holds a JSON string that setData reads for customer, project and line ids and names.
     */
    public static final String CREATEPLAN_SCANHOME_DATA = "CREATEPLAN_SCANHOME_DATA";//扫描二维码返回的数据
    /**
     * Disabled by commit just before a request goes out, and enabled again by the success
     * callbacks and by enableCreateOnError.
     */
    @ViewInject(R.id.btnCreate)
    Button btnCreate;
    @ViewInject(R.id.etTransFee)
    EditText etTransFee;
    @ViewInject(R.id.llCar)
    LinearLayout llCar;
    @ViewInject(R.id.llCarLoad)
    LinearLayout llCarLoad;
    @ViewInject(R.id.llCarType)
    LinearLayout llCarType;
    @ViewInject(R.id.llCustomer)
    LinearLayout llCustomer;
    @ViewInject(R.id.llEnd)
    LinearLayout llEnd;
    @ViewInject(R.id.llLine)
    LinearLayout llLine;
    @ViewInject(R.id.llStart)
    LinearLayout llStart;
    @ViewInject(R.id.llTime)
    LinearLayout llTime;
    /**
     * Only initInviteTransFee shows or hides this row and the title row below.
     */
    @ViewInject(R.id.llTransFee)
    LinearLayout llTransFee;
    @ViewInject(R.id.llTransTitle)
    LinearLayout llTransTitle;
    /**
     * goneEmptyRadioButton hides this option together with its separate label text.
     */
    @ViewInject(R.id.rbEmpty)
    RadioButton rbEmpty;
    @ViewInject(R.id.rbTimely)
    RadioButton rbTimely;
    @ViewInject(R.id.rgWaybillType)
    RadioGroup rgWaybillType;
    @ViewInject(R.id.tvCar)
    TextView tvCar;
    @ViewInject(R.id.tvCarType)
    TextView tvCarType;
    @ViewInject(R.id.tvCustomer)
    TextView tvCustomer;
    @ViewInject(R.id.tvEmpty)
    TextView tvEmpty;
    @ViewInject(R.id.tvEnd)
    TextView tvEnd;
    @ViewInject(R.id.tvLine)
    TextView tvLine;
    @ViewInject(R.id.tvProject)
    TextView tvProject;
    @ViewInject(R.id.tvStart)
    TextView tvStart;
    /**
     * initDateTime fills this in the form year-month-day hour:minute, and createInstantWaybill
     * appends ":00" when sending it.
     */
    @ViewInject(R.id.tvTime)
    TextView tvTime;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    /**
     * These request codes share one switch in onActivityResult with the ConditionType address
     * codes, so every value in that switch must be distinct.
     */
    private final int CHOOSECARTYPE = 1001;
    private final int CHOOSEPROJECT = 1002;
    private final int CHOOSECUSTOMER = 1003;
    private final int CHOOSETRALINE = 1004;
    private final int CHOOSECAR = 1005;
    private final int CHOOSESTATION = 1006;
    private final int CREATE_INSTANT_WAYBILL = 2001;
    /**
     * Set by the car picker or by setCarInfo, and cleared by clearCar only when the car was not
     * preset.
     */
    private String mCarId;
    private String mCarNum;
    private String mDriverId;
    /**
     * Parsed from ISSOCIALDRIVER. init and clearCar set it to -2. A value of 5 shows the fee input
     * and lets TRANSPORT_COST be sent.
     */
    private int mIssocialDriver;
    /**
     * Read from shared preferences with "0" as the fallback; init wires up the form only when this
     * is non-empty and not "0".
     */
    private String mStationId;
    private String mCustomerId;
    private String mLineId;
    private String mProjectId;
    private String mCarTypeId;
    private String mCarType;
    /**
     * Changed only by onCheckedChanged. It picks which rows are visible, which checks commit runs
     * and which endpoint is called.
     */
    private int mWaybillType = 4; // 4 普通及时运单 5 调车运单
    /**
     * Whole address maps from the picker, kept for createEmptyWaybill; clearEmpty sets both back
     * to null.
     */
    private Map<String, String> mStartMap;
    private Map<String, String> mEndMap;

    /**
     * checkCommit sets this before calling commit. Every validation failure, every success
     * callback and the wrapped error listener set it back to false.
     */
    private boolean isRequest = false;
    /**
     * Set only for the route-status entry. It silently blocks the customer, project, line and
     * car-type pickers, and stops radio switching from clearing entered data.
     */
    private boolean disable = false;
    /**
     * Set by setCarInfo so that clearCar keeps a car handed in by the caller.
     */
    private boolean isAppointCar = false;
    private Calendar calendar;
    private MyApplication myApplication;
    /**
     * One loading dialog is shared by every request; the callbacks dismiss it on each exit path.
     */
    private MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_plan);
        // Injection binds both the views and the @Event click handler, so it must run before init
        // touches any view.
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

    /**
     * Picker prerequisites form a chain: project needs a customer, line needs customer and
     * project, and car type needs a line. A missing step shows an alert naming it. The address and
     * car pickers ignore the disable flag. setCarInfo clears llCar's listener after injection, so
     * a preset car cannot be swapped here.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.btnLeft, R.id.llCustomer, R.id.llProject, R.id.llTime,
            R.id.llCarType, R.id.llLine, R.id.llStart, R.id.llEnd, R.id.llCar})
    private void click(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btnLeft:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.llTime:
                showPicker();
                break;
            case R.id.llCustomer:
                if (!disable) {
                    intent.putExtra("CHOOSETYPE", ConditionType.TYPE_CUSTOMER);
                    intent.setClass(this, ChooseConditionActivity.class);
                    // The customer list is scoped to the logged-in station.
                    intent.putExtra("siteId", mStationId);
                    startActivityForResult(intent, CHOOSECUSTOMER);
                }
                break;
            case R.id.llProject:
                if (!disable) {
                    if (mCustomerId != null && !mCustomerId.equals("")) {
                        intent.putExtra("CHOOSETYPE", ConditionType.TYPE_PROJECT);
                        intent.setClass(this, ChooseConditionActivity.class);
                        intent.putExtra("customerId", mCustomerId);
                        intent.putExtra("siteId", mStationId);
                        startActivityForResult(intent, CHOOSEPROJECT);
                    } else {
                        util.getAlertDialog(this, "请先选择客户").show();
                    }

                }
                break;
            case R.id.llLine:
                // The prerequisite checks run before the disable check here, so the route-status
                // entry can still get the alerts but never opens the picker.
                if (mCustomerId != null && !mCustomerId.equals("")) {
                    if (mProjectId != null && !mProjectId.equals("")) {
                        if (!disable) {
                            intent.putExtra("CHOOSETYPE", ConditionType.TYPE_TRALINE);
                            intent.setClass(this, ChooseConditionActivity.class);
                            intent.putExtra("customerId", mCustomerId);
                            intent.putExtra("projectId", mProjectId);
                            startActivityForResult(intent, CHOOSETRALINE);
                        }
                    } else {
                        util.getAlertDialog(this, "请先选择项目").show();
                    }
                } else {
                    util.getAlertDialog(this, "请先选择客户").show();
                }
                break;
            case R.id.llCarType:
                if (mLineId != null && !mLineId.equals("")) {
                    if (!disable) {
                        intent.putExtra("CHOOSETYPE", CHOOSECARTYPE);
                        intent.setClass(this, ChooseConditionActivity.class);
                        intent.putExtra("lineId", mLineId);
                        startActivityForResult(intent, CHOOSECARTYPE);
                    }
                } else {
                    util.getAlertDialog(this, "请先选择线路").show();
                }
                break;

            case R.id.llStart:
                intent.putExtra("CHOOSETYPE", ConditionType.TYPE_STRATADDRESS);
                intent.setClass(this, ChooseConditionActivity.class);
                startActivityForResult(intent, ConditionType.TYPE_STRATADDRESS);
                break;
            case R.id.llEnd:
                intent.putExtra("CHOOSETYPE", ConditionType.TYPE_ENDADDRESS);
                intent.setClass(this, ChooseConditionActivity.class);
                startActivityForResult(intent, ConditionType.TYPE_ENDADDRESS);
                break;

            case R.id.llCar:
                // Passes a marker naming this screen as the caller and the current waybill type, 4
                // or 5.
                intent.putExtra("CHOOSECARSTRING", "CHOOSECAR_CREATEPLAN");
                intent.putExtra("CHOOSECARS_WAYBILL_TYPE", mWaybillType);
                intent.setClass(this, ChooseCarActivity.class);
                startActivityForResult(intent, CHOOSECAR);
                break;

            default:
                break;
        }

    }

    /**
     * Only RESULT_OK is handled, and data is then assumed non-null. Choosing a higher-level field
     * resets everything below it. A new customer clears project, line and car type; a new project
     * clears line and car type; a new line clears car type. Each cleared id becomes "" and each
     * cleared label shows the placeholder, so commit treats them as unset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // For the car request this map is not used; that branch reads its own extra instead.
            Map result = (Map) data.getSerializableExtra("chosenItem");
            switch (requestCode) {
                case CHOOSECARTYPE:
                    mCarTypeId = (String) result.get("LINE_CARTYPE_ID");
                    tvCarType.setText((CharSequence) result.get("CAR_TYPE"));
                    mCarType = (String) result.get("CAR_TYPE");
                    break;
                case CHOOSEPROJECT:
                    mProjectId = (String) result.get("CUSTOMER_PROJECT_ID");
                    tvProject.setText((CharSequence) result.get("PROJECT_NAME"));
                    mLineId = "";
                    mCarTypeId = "";
                    tvLine.setText("请选择");
                    tvCarType.setText("请选择");
                    break;
                case CHOOSECUSTOMER:
                    mCustomerId = (String) result.get("ID");
                    tvCustomer.setText((CharSequence) result.get("NAME"));
                    mProjectId = "";
                    mLineId = "";
                    mCarTypeId = "";
                    tvProject.setText("请选择");
                    tvLine.setText("请选择");
                    tvCarType.setText("请选择");
                    break;
                case CHOOSETRALINE:
                    mLineId = (String) result.get("LINE_ID");
                    tvLine.setText((CharSequence) result.get("LINE_NAME"));
                    mCarTypeId = "";
                    tvCarType.setText("请选择");
                    break;

                case CHOOSECAR:
                    Map resultCar = (Map) data.getSerializableExtra(CHOOSECARRESULT);
                    // A blank ISSOCIALDRIVER keeps the previous driver kind, and a non-numeric one
                    // makes Integer.valueOf throw NumberFormatException.
                    if (!TextUtils.isEmpty((CharSequence) resultCar.get("ISSOCIALDRIVER"))) {
                        mIssocialDriver = Integer.valueOf((String) resultCar.get("ISSOCIALDRIVER"));
                    }
                    mCarId = (String) resultCar.get("CARID");
                    mCarNum = (String) resultCar.get("CARNUMBER");
                    mDriverId = (String) resultCar.get("DRIVERID");
                    tvCar.setText(mCarNum);
                    // The driver kind may have changed, so the fee row is shown or hidden again.
                    initInviteTransFee();
                    break;

                case ConditionType.TYPE_STRATADDRESS:
                    mStartMap = result;
                    // A non-empty alias wins. Otherwise city, district and address are joined with
                    // no separator, and a null part is written as the text "null" by string
                    // concatenation: CITY "A", DISTRICT null and address "B" show "AnullB".
                    if (result.get("ALIAS") != null && !((String) result.get("ALIAS")).equals("")) {
                        tvStart.setText((CharSequence) result.get("ALIAS"));
                    } else {
                        tvStart.setText((String) result.get("CITY") + (String) result.get("DISTRICT")
                                + (String) result.get("CONTACTADDRESS"));
                    }
                    break;

                case ConditionType.TYPE_ENDADDRESS:
                    // Same display rule as the start address; the map is kept for the
                    // DELIVERLIST[1] fields.
                    mEndMap = result;
                    if (result.get("ALIAS") != null && !((String) result.get("ALIAS")).equals("")) {
                        tvEnd.setText((CharSequence) result.get("ALIAS"));
                    } else {
                        tvEnd.setText((String) result.get("CITY") + (String) result.get("DISTRICT")
                                + (String) result.get("CONTACTADDRESS"));
                    }
                    break;
            }
        }
    }

    /**
     * Switching type swaps the visible rows and, unless disable is set, clears the data of the
     * form being left. Both branches then re-check the fee row, because it depends on the type.
     * For example, going to empty with a driver kind of 5 hides the fee row and empties its input.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbEmpty) {
            mWaybillType = 5;
            setWaybillEmpty();
            if (!disable) {
                clearInstant();
            }
            initInviteTransFee();
        } else if (checkedId == R.id.rbTimely) {
            mWaybillType = 4;
            setWaybillTimely();
            if (!disable) {
                clearEmpty();
            }
            initInviteTransFee();
        }
    }

    /**
     * Posts the instant waybill with credentials from preferences. CARID and DRIVERID are sent
     * only when non-empty. TRANSPORT_COST is sent only for driver kind 5 with a non-empty fee
     * field. Customer and project are checked by commit but not sent in this request; the line and
     * line car type carry the plan.
     */
    private void createInstantWaybill() {
        String url = getString(R.string.server_url) + "api/wlpt/cdsorder/addLineInstantOrder?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        if (mCarId != null && !mCarId.equals("")) {
            params.addBodyParameter("CARID", mCarId);
        }
        if (mDriverId != null && !mDriverId.equals("")) {
            params.addBodyParameter("DRIVERID", mDriverId);
        }
        if (mIssocialDriver == 5) {
            if (!TextUtils.isEmpty(etTransFee.getText().toString())) {
                params.addBodyParameter("TRANSPORT_COST", etTransFee.getText().toString());
            }
        }
        params.addBodyParameter("SITEID", mStationId);
        params.addBodyParameter("LINE_ID", mLineId);
        params.addBodyParameter("LINE_CARTYPE_ID", mCarTypeId);
        // The seconds are appended to the displayed time, so a time part "9:7" is sent as
        // "9:7:00".
        params.addBodyParameter("PLAN_DEPART_TIME", tvTime.getText().toString() + ":00");
        NetworkCallBack networkCallBack = new NetworkCallBack(this);
        util.setNetworkFeedback(this, networkCallBack, mDialog, "正在提交...");
        // enableCreateOnError wraps whatever error listener is set at this moment, so it has to
        // run after setNetworkFeedback; swapping the two calls would wrap a different listener.
        enableCreateOnError(networkCallBack);
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                mDialog.dismiss();
                // The guard and button are reset before parsing, so a server rejection or parse
                // failure still lets the user tap Create again.
                isRequest = false;
                btnCreate.setEnabled(true);
                try {
                    JSONObject jo = new JSONObject(result);
                    String state = jo.getString("state");
                    // The value is ignored, but a missing "code" key throws JSONException and ends
                    // in the parse-failure alert.
                    jo.getString("code");
                    String message = jo.getString("message");
                    if ("1".equals(state)) {
                        util.showToast(CreatePlanActivity.this, "提交成功");
                        // A caller from the plan list gets a result back; every other entry opens
                        // the plan list instead, then this screen closes.
                        if (getIntent().getStringExtra(CREATEPLANSTRING).equals(CREATEPLAN_DISTRIBUTIONPLAN)) {
                            setResult(RESULT_OK);
                        } else {
                            startActivity(new Intent(CreatePlanActivity.this, DistributionPlanListActivity.class));
                        }
                        finish();
                    } else {
                        util.getAlertDialog(mBaseActivityContext, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.getAlertDialog(CreatePlanActivity.this, getString(R.string.parsing_failed)).show();
                }
            }
        });
    }

    /**
     * Posts an empty waybill whose two-stop DELIVERLIST has the start address at index 0 and the
     * destination at index 1, each copied field by field from the picker maps. commit sends this
     * only after both addresses and both car and driver ids are set.
     */
    private void createEmptyWaybill(Map<String, String> startMap, Map<String, String> endMap) {
        String url = getString(R.string.server_url) + "api/wlpt/cdsorder/addEmptyOrder?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        if (mCarId != null && !mCarId.equals("")) {
            params.addBodyParameter("CARID", mCarId);
        }
        if (mDriverId != null && !mDriverId.equals("")) {
            params.addBodyParameter("DRIVERID", mDriverId);
        }
        params.addBodyParameter("CUSTOMER_ID", mCustomerId);
        params.addBodyParameter("CUSTOMER_PROJECT_ID", mProjectId);
        params.addBodyParameter("SITEID", mStationId);
        params.addBodyParameter("DELIVERLIST[0].CONTACT_NAME", startMap.get("CONTACTNAME"));
        params.addBodyParameter("DELIVERLIST[0].CONTACT_MOBILE", startMap.get("CONTACTMOBILE"));
        params.addBodyParameter("DELIVERLIST[0].CONTACT_ADDRESS", startMap.get("CONTACTADDRESS"));
        params.addBodyParameter("DELIVERLIST[0].PROVINCE", startMap.get("PROVINCE"));
        params.addBodyParameter("DELIVERLIST[0].CITY", startMap.get("CITY"));
        params.addBodyParameter("DELIVERLIST[0].DISTRICT", startMap.get("DISTRICT"));
        params.addBodyParameter("DELIVERLIST[0].LONGITUDE", startMap.get("LONGITUDE"));
        params.addBodyParameter("DELIVERLIST[0].LATITUDE", startMap.get("LATITUDE"));
        params.addBodyParameter("DELIVERLIST[1].CONTACT_NAME", endMap.get("CONTACTNAME"));
        params.addBodyParameter("DELIVERLIST[1].CONTACT_MOBILE", endMap.get("CONTACTMOBILE"));
        params.addBodyParameter("DELIVERLIST[1].CONTACT_ADDRESS", endMap.get("CONTACTADDRESS"));
        params.addBodyParameter("DELIVERLIST[1].PROVINCE", endMap.get("PROVINCE"));
        params.addBodyParameter("DELIVERLIST[1].CITY", endMap.get("CITY"));
        params.addBodyParameter("DELIVERLIST[1].DISTRICT", endMap.get("DISTRICT"));
        params.addBodyParameter("DELIVERLIST[1].LONGITUDE", endMap.get("LONGITUDE"));
        params.addBodyParameter("DELIVERLIST[1].LATITUDE", endMap.get("LATITUDE"));

        NetworkCallBack networkCallBack = new NetworkCallBack(this);
        util.setNetworkFeedback(this, networkCallBack, mDialog, "正在提交...");
        enableCreateOnError(networkCallBack);
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                mDialog.dismiss();
                isRequest = false;
                btnCreate.setEnabled(true);
                try {
                    JSONObject jo = new JSONObject(result);
                    String state = jo.getString("state");
                    jo.getString("code");
                    String message = jo.getString("message");
                    if ("1".equals(state)) {
                        // Runs with the submitted car id before the toast and finish.
                        requestSiteCarPool(mCarId);
                        util.showToast(CreatePlanActivity.this, "提交成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        util.getAlertDialog(mBaseActivityContext, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.getAlertDialog(CreatePlanActivity.this, getString(R.string.parsing_failed)).show();
                }
            }
        });
    }

    /**
     * Second step of the route-status chain. It looks up the station's customers, using searchStr
     * as the NAME filter (empty from the chain), and scans for the entry whose ID equals
     * mCustomerId set by getProjectCustomerInfo. A match shows its name and moves on to
     * getProjects. No match, an error state or a parse failure closes the dialog and ends the
     * chain.
     */
    private void getCustomers(String searchStr, final String siteId) {
        String url = getString(R.string.server_url) + "api/wlpt/customer/findList?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("NAME", searchStr);
        params.addBodyParameter("SITEID", siteId);
        NetworkCallBack networkCallBack = new NetworkCallBack(mBaseActivityContext);
        networkCallBack.setCallBackErrorListener(new NetworkCallBack.CallBackErrorListener() {
            @Override
            public void callbackError(Throwable throwable, boolean b) {
                mDialog.dismiss();
                util.getAlertDialog(CreatePlanActivity.this, getString(R.string.parsing_failed)).show();
            }
        });
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String state = jo.getString("state");
                    String message = jo.getString("message");
                    if (Integer.valueOf(state) == 1) {  //适配客户名称
                        JSONArray jsonArray = jo.getJSONArray("data");
                        // Becomes 1 on the first matching entry; the loop stops there, so a
                        // duplicate ID further on is never looked at.
                        int is = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (CommonTools.judgeNull(jsonObject, "ID", "").equals(mCustomerId)) {
                                tvCustomer.setText(CommonTools.judgeNull(jsonObject, "NAME", ""));
                                is = 1;
                                break;
                            }
                        }
                        if (is == 1) {  //适配项目名称
                            getProjects(mCustomerId, "", siteId);
                        } else {
                            mDialog.dismiss();
                        }
                    } else {
                        mDialog.dismiss();
                        util.getAlertDialog(mBaseActivityContext, message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    util.getAlertDialog(CreatePlanActivity.this, getString(R.string.parsing_failed)).show();
                }
            }
        });
    }


    /**
     * Third step of the chain. It finds the entry whose CUSTOMER_PROJECT_ID equals mProjectId and
     * shows its PROJECT_NAME. Only a match continues to getCarType. The dialog is dismissed at the
     * start of every success callback here, so the car-type lookup runs without it.
     */
    private void getProjects(String customerId, final String searchStr, final String siteId) {
        String url = getString(R.string.server_url) + "api/wlpt/customerProject/findList?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("CUSTOMER_ID", customerId);
        params.addBodyParameter("PROJECT_NAME", searchStr);
        params.addBodyParameter("SITEID", siteId);
        NetworkCallBack networkCallBack = new NetworkCallBack(mBaseActivityContext);
        networkCallBack.setCallBackErrorListener(new NetworkCallBack.CallBackErrorListener() {
            @Override
            public void callbackError(Throwable throwable, boolean b) {
                mDialog.dismiss();
                util.getAlertDialog(CreatePlanActivity.this, getString(R.string.parsing_failed)).show();
            }
        });
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                mDialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(result);
                    String state = jo.getString("state");
                    String message = jo.getString("message");
                    if (Integer.valueOf(state) == 1) {  //适配项目名称
                        JSONArray jsonArray = jo.getJSONArray("data");
                        int is = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (CommonTools.judgeNull(jsonObject, "CUSTOMER_PROJECT_ID", "").equals(mProjectId)) {
                                tvProject.setText(CommonTools.judgeNull(jsonObject, "PROJECT_NAME", ""));
                                is = 1;
                                break;
                            }

                        }
                        if (is == 1) {   //当项目名称适配后  适配车辆类型
                            getCarType(mLineId);
                        }
                    } else {
                        util.getAlertDialog(mBaseActivityContext, message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    util.getAlertDialog(CreatePlanActivity.this, getString(R.string.parsing_failed)).show();
                }
            }
        });
    }

    /**
     * Last step of the chain. It lists the car types of the line and matches them by type name
     * against mCarType from the entry's entity, not by id. A match shows the name and sets
     * mCarTypeId from LINE_CARTYPE_ID. With no match the car type stays at its earlier value.
     */
    private void getCarType(String lineId) {
        String url = getString(R.string.server_url) + "api/wlpt/cdsline/getLineCarTypeList?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("LINE_ID", lineId);
        NetworkCallBack networkCallBack = new NetworkCallBack(mBaseActivityContext);
        networkCallBack.setCallBackErrorListener(new NetworkCallBack.CallBackErrorListener() {
            @Override
            public void callbackError(Throwable ex, boolean isOnCallback) {
                mDialog.dismiss();
                util.getAlertDialog(mBaseActivityContext, "解析错误," + ex.getMessage()).show();
            }
        });
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String state = jo.getString("state");
                    String message = jo.getString("message");
                    if (Integer.valueOf(state) == 1) {
                        JSONArray jsonArray = jo.getJSONArray("data");
                        int is = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (CommonTools.judgeNull(jsonObject, "CAR_TYPE", "").equals(mCarType)) {
                                tvCarType.setText(mCarType);
                                mCarTypeId = CommonTools.judgeNull(jsonObject, "LINE_CARTYPE_ID", "");
                                is = 1;
                                break;
                            }
                        }
                        if (is == 1) {
                            mDialog.dismiss();
                        } else {
                            mDialog.dismiss();
                        }
                    } else {
                        mDialog.dismiss();
                        util.getAlertDialog(mBaseActivityContext, message).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    util.getAlertDialog(CreatePlanActivity.this, getString(R.string.parsing_failed)).show();
                }
            }
        });
    }

    /**
     * First step of the chain started by initType. It asks for the parents of the line and stores
     * the returned customer and project ids, which the later steps match against. It then calls
     * getCustomers with an empty search. Every failure closes the loading dialog that initType
     * opened.
     */
    private void getProjectCustomerInfo(String LineId, final String siteId) {
        String url = getString(R.string.server_url) + "api/wlpt/cdsline/getParentsById?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("LINE_ID", LineId);
        NetworkCallBack networkCallBack = new NetworkCallBack(mBaseActivityContext);
        networkCallBack.setCallBackErrorListener(new NetworkCallBack.CallBackErrorListener() {
            @Override
            public void callbackError(Throwable throwable, boolean b) {
                mDialog.dismiss();
                util.getAlertDialog(CreatePlanActivity.this, getString(R.string.parsing_failed)).show();
            }
        });
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String state = jo.getString("state");
                    jo.getString("code");
                    String message = jo.getString("message");
                    if ("1".equals(state)) {
                        JSONObject object = jo.getJSONObject("data");
                        mCustomerId = object.getString("CUSTOMER_ID");
                        mProjectId = object.getString("CUSTOMER_PROJECT_ID");
                        getCustomers("", siteId);
                    } else {
                        mDialog.dismiss();
                        util.getAlertDialog(mBaseActivityContext, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    util.getAlertDialog(CreatePlanActivity.this, getString(R.string.parsing_failed)).show();
                }
            }
        });
    }

    /**
     * Sets up the screen in a fixed order: dialog and station id first, then the Create button,
     * radio listener, default timely layout, entry handling and default time. Without a valid
     * station id only a toast appears; Create has no listener and the radio group stays unwired.
     */
    private void init() {
        tvTitle.setText("创建计划");
        // 无承运商
        mIssocialDriver = -2;
        myApplication = (MyApplication) getApplication();
        mDialog = util.getLoadingDialog(CreatePlanActivity.this);
        mStationId = mSPuserInfo.getString("dispatch_station_id", "0");
        if (!TextUtils.isEmpty(mStationId) && !mStationId.equals("0")) { // 登录的站点ID不为0
            // Fast taps get the same alert that checkCommit shows for a request already in flight;
            // single taps go through checkCommit.
            btnCreate.setOnClickListener(new OneSecondClickListener() {
                @Override
                protected void onSingleClick() {
                    checkCommit();
                }

                @Override
                protected void onFastClick() {
                    util.getAlertDialog(CreatePlanActivity.this, "小智已经为您发送请求了，请不要再点击了").show();
                }
            });
            setRadioOnClick();
            // Matches the initial mWaybillType of 4 before any radio event.
            setWaybillTimely();
            initType();
            initDateTime();
        } else {
            util.showToast(this, "站点id不能为空");
        }
    }

    private void setRadioOnClick() {
        rgWaybillType.setOnCheckedChangeListener(this);
    }

    /**
     * Opens a date-time wheel preselected at the current moment; Calendar.MONTH is zero-based,
     * hence the +1. The picked parts are joined as year-month-day hour:minute, the same shape
     * initDateTime writes.
     */
    private void showPicker() {
        Calendar calendar = Calendar.getInstance(); //当前日期
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (hour == 0) {
            hour = 01;
        }
        if (minute == 0) {
            minute = 01;
        }
        final DateTimePicker picker = new DateTimePicker(this, 3);
        picker.setActionButtonTop(false);
        picker.setDateRangeStart(2019, 1, 1); //开始时间
        picker.setDateRangeEnd(2030, 11, 11);  //结束时间
        picker.setSelectedItem(year1, month1, day1, hour, minute);
        picker.setTimeRangeStart(0, 0);
        picker.setTimeRangeEnd(23, 59);
        picker.setCanLinkage(false);
        picker.setTitleText("请选择日期和时间");
        picker.setWeightEnable(true);
        picker.setWheelModeEnable(true);
        LineConfig config = new LineConfig();
        config.setColor(Color.BLUE);//线颜色
        config.setAlpha(120);//线透明度
        picker.setLineConfig(config);
        picker.setLabel(null, null, null, null, null);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                tvTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
            }
        });
        picker.show();
    }

    /**
     * Instant waybill layout: load, car type, line and time are shown and both addresses are
     * hidden. Customer, project and car rows are shared by both types and stay as they are.
     */
    private void setWaybillTimely() {
        llCarLoad.setVisibility(View.VISIBLE);
        llCarType.setVisibility(View.VISIBLE);
        llLine.setVisibility(View.VISIBLE);
        llTime.setVisibility(View.VISIBLE);
        llStart.setVisibility(View.GONE);
        llEnd.setVisibility(View.GONE);
    }

    /**
     * Exact inverse of setWaybillTimely for the empty waybill.
     */
    private void setWaybillEmpty() {
        llCarLoad.setVisibility(View.GONE);
        llCarType.setVisibility(View.GONE);
        llLine.setVisibility(View.GONE);
        llTime.setVisibility(View.GONE);
        llStart.setVisibility(View.VISIBLE);
        llEnd.setVisibility(View.VISIBLE);
    }

    /**
     * Entries from station cars, fleet cars and nearby-car detail only preset the car. The
     * plan-list entry changes nothing. Route status locks the pickers, shows the dialog, presets
     * the car and line, and starts the lookup chain. Temporary car presets the car and hides the
     * empty option. Scan hides the empty option and fills fields from the scanned JSON. An unknown
     * marker changes nothing.
     */
    private void initType() {
        Intent mIntent = getIntent();
        String creatPlanTitle = mIntent.getStringExtra(CREATEPLANSTRING);
        if (creatPlanTitle.equals(CREATEPLAN_STATIONCAR)) {
            setCarInfo(mIntent);
        } else if (creatPlanTitle.equals(CREATEPLAN_DISTRIBUTIONPLAN)) {

        } else if (creatPlanTitle.equals(CREATEPLAN_DISTRIBUTIONSTATION)) {
            setCarInfo(mIntent);
        } else if (creatPlanTitle.equals(CREATEPLAN_CARROUSTER_CEREAN)) {
            disable = true;
            mDialog.setContent("加载中");
            mDialog.show();
            setCarInfo(mIntent);
            // The entity must carry LINE_NAME, LINE_ID and CAR_TYPE; CAR_TYPE is kept in mCarType
            // because getCarType matches on it later.
            Map entity = (Map) mIntent.getSerializableExtra("entity");
            tvLine.setText((CharSequence) entity.get("LINE_NAME"));
            mLineId = (String) entity.get("LINE_ID");
            mCarType = (String) entity.get("CAR_TYPE");
            getProjectCustomerInfo(mLineId, mStationId);
        } else if (creatPlanTitle.equals(CREATEPLAN_ARROUNDCARDETAIL)) {
            setCarInfo(mIntent);
        } else if (creatPlanTitle.equals(CREATEPLAN_TEMPORARYCAR)) {
            setCarInfo(mIntent);
            goneEmptyRadioButton();
        } else if (creatPlanTitle.equals(CREATEPLAN_SCANHOME)) {
            goneEmptyRadioButton();
            String data = mIntent.getStringExtra(CREATEPLAN_SCANHOME_DATA);
            // An empty scan payload skips setData, leaving customer, project and line unset.
            if (!TextUtils.isEmpty(data)) {
                setData(data);
            }
        }
    }

    /**
     * With the option hidden the type can no longer be switched away from instant.
     */
    private void goneEmptyRadioButton() {
        rbEmpty.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
    }

    /**
     * Runs the checks in order: customer, project, the car and driver pairing via
     * util.isTogetherCarIdAndDriverId, then the type-specific fields. A label that is empty or
     * still shows the placeholder counts as unset. Each failure shows an alert and resets
     * isRequest, so the next tap is accepted. For example, type 5 with a start address but a
     * placeholder destination alerts "请选择目的地" and sends nothing.
     */
    private void commit() {
        if (!tvCustomer.getText().equals("请选择") && tvCustomer.getText().length() != 0) {
            if (!tvProject.getText().equals("请选择") && tvProject.getText().length() != 0) {
                if (util.isTogetherCarIdAndDriverId(mCarId, mDriverId)) {
                    if (mWaybillType == 4) {
                        if (tvLine.getText().equals("请选择") || tvLine.getText().length() == 0) {
                            util.getAlertDialog(this, "请选择线路").show();
                            isRequest = false;
                        } else {
                            if (tvCarType.getText().equals("请选择") || tvCarType.getText().length() == 0) {
                                util.getAlertDialog(this, "请选择车辆类型").show();
                                isRequest = false;
                            } else {
                                if (tvTime.getText().equals("请选择") || tvTime.getText().length() == 0) {
                                    util.getAlertDialog(this, "请选择计划发车时间").show();
                                    isRequest = false;
                                } else {
                                    // Disabled before the request goes out, so a second tap cannot
                                    // start another while this one is pending.
                                    btnCreate.setEnabled(false);
                                    createInstantWaybill();
                                }

                            }
                        }

                    } else if (mWaybillType == 5) {
                        if (!tvStart.getText().equals("请选择") && tvStart.getText().length() != 0) {
                            if (!tvEnd.getText().equals("请选择") && tvEnd.getText().length() != 0) {
                                // The empty waybill needs both ids, and either one missing gives
                                // the same "请选择车辆" alert.
                                if (mCarId != null && !mCarId.equals("")) {
                                    if (mDriverId != null && !mDriverId.equals("")) {
                                        btnCreate.setEnabled(false);
                                        createEmptyWaybill(mStartMap, mEndMap);
                                    } else {
                                        util.getAlertDialog(this, "请选择车辆").show();
                                        isRequest = false;
                                    }
                                } else {
                                    util.getAlertDialog(this, "请选择车辆").show();
                                    isRequest = false;
                                }
                            } else {
                                util.getAlertDialog(this, "请选择目的地").show();
                                isRequest = false;
                            }
                        } else {
                            util.getAlertDialog(this, "请选择始发地").show();
                            isRequest = false;
                        }

                    }
                } else {    //该车辆的信息不完整。建议您更换车辆。
                    util.getAlertDialog(this, "该车辆的信息不完整。建议您更换车辆。").show();
                    isRequest = false;
                }

            } else {
                util.getAlertDialog(this, "请选择项目").show();
                isRequest = false;
            }
        } else {
            util.getAlertDialog(this, "请选择客户").show();
            isRequest = false;
        }
    }

    /**
     * Fills the car from the "entity" extra, which must be present because it is read before
     * isDriverLing checks for null. It removes the car row's click listener and marks the car as
     * preset, so clearCar keeps it. When isDriverLing is true it hides the empty option, then
     * re-checks the fee row.
     */
    private void setCarInfo(Intent mIntent) {
        Map entity = (Map) mIntent.getSerializableExtra("entity");
        if (!TextUtils.isEmpty((CharSequence) entity.get("ISSOCIALDRIVER"))) {
            mIssocialDriver = Integer.valueOf((String) entity.get("ISSOCIALDRIVER"));
        }
        mCarNum = (String) entity.get("CARNUMBER");
        mCarId = (String) entity.get("CARID");
        mDriverId = (String) entity.get("DRIVERID");
        tvCar.setText(mCarNum);
        llCar.setOnClickListener(null);
        isAppointCar = true;
        // 从固定承运商中来
        if (isDriverLing(entity)) {
            // 隐藏调车运单
            goneEmptyRadioButton();
        }
        initInviteTransFee();
    }

    /**
     * True for a null entity, for an ISSOCIALDRIVER that util.isNumber rejects, or for a numeric
     * value of 5. Any other number gives false. For example, "5" hides the empty option and "1"
     * keeps it.
     */
    private boolean isDriverLing(Map<String, String> entity) {
        if (entity == null) {
            return true;
        }
        String issocialDriver = entity.get("ISSOCIALDRIVER");
        if (util.isNumber(issocialDriver)) {
            return Integer.valueOf(issocialDriver) == 5;
        } else {
            return true;
        }
    }

    // 清空即时运单填写信息
    private void clearInstant() {
        // Called when switching to empty. Ids become "" and labels return to the placeholder,
        // including the time, so coming back to instant makes commit ask for a departure time
        // again.
        mCustomerId = "";
        mProjectId = "";
        mLineId = "";
        mCarTypeId = "";
        tvCustomer.setText("请选择");
        tvProject.setText("请选择");
        tvLine.setText("请选择");
        tvCarType.setText("请选择");
        tvTime.setText("请选择");
        clearCar();
    }

    // 清空调车运单填写信息
    private void clearEmpty() {
        // Called when switching to instant. Dropping the address maps and their labels means the
        // empty form must be filled again.
        mCustomerId = "";
        mProjectId = "";
        mStartMap = null;
        mEndMap = null;
        tvCustomer.setText("请选择");
        tvProject.setText("请选择");
        tvStart.setText("请选择");
        tvEnd.setText("请选择");
        clearCar();
    }

    // 清空车辆信息
    private void clearCar() {
        // A preset car survives any type switch. Otherwise the car is cleared and the driver kind
        // goes back to -2, so the next initInviteTransFee hides the fee row.
        if (!isAppointCar) {
            mCarId = "";
            mCarNum = "";
            mDriverId = "";
            mIssocialDriver = -2;
            tvCar.setText("请选择");
        }
    }

    /**
     * Disables each direct child of the given group.
     */
    public void disableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    private void showDialogSaveInfo() {
        new MaterialDialog.Builder(this).title("提示").content("切换运单类型后，刚刚填写的数据可能会清空，").positiveText("同意").negativeText("不同意")
                .onAny(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                        } else if (which == DialogAction.NEGATIVE) {
                        }
                    }
                }).show();
    }

    /**
     * Uses a fixed GMT+8 zone and unpadded fields, so 9:05 in the morning is shown as "9:5".
     */
    private void initDateTime() {
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String time = String.valueOf(calendar.get(Calendar.YEAR)) + "-"
                + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-"
                + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + " "
                + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.valueOf(calendar.get(Calendar.MINUTE));
        tvTime.setText(time);
    }

    /**
     * Sets the guard before commit runs. commit or a response must clear it, or every later tap
     * only shows the alert.
     */
    private void checkCommit() {
        if (!isRequest) {
            isRequest = true;
            commit();
        } else {
            util.getAlertDialog(CreatePlanActivity.this, "小智已经为您发送请求了，请不要再点击了").show();
        }
    }

    /**
     * Maps the scanned JSON's lower-case keys onto the customer, project and line fields, with ""
     * as the fallback for a missing key. Invalid JSON shows an alert asking for a proper code and
     * leaves those fields unchanged.
     */
    private void setData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            mCustomerId = CommonTools.judgeNull(jsonObject, "customer_id", "");
            tvCustomer.setText(CommonTools.judgeNull(jsonObject, "customer_name", ""));
            mProjectId = CommonTools.judgeNull(jsonObject, "project_id", "");
            tvProject.setText(CommonTools.judgeNull(jsonObject, "project_name", ""));
            mLineId = CommonTools.judgeNull(jsonObject, "line_id", "");
            tvLine.setText(CommonTools.judgeNull(jsonObject, "line_name", ""));
        } catch (Exception e) {
            e.printStackTrace();
            util.getAlertDialog(this, "请扫描正确的条码或二维码").show();
        }

    }

    /**
     * 初始化邀请运费界面填写状态
     */
    private void initInviteTransFee() {
        // 选择的是社会司机，显示运费填写页面
        if (mWaybillType == 4 && mIssocialDriver == 5) {
            // The fee row appears only for an instant waybill with driver kind 5. Any other
            // combination hides it and empties the input, so a stale fee is not sent later.
            llTransTitle.setVisibility(View.VISIBLE);
            llTransFee.setVisibility(View.VISIBLE);
        } else {
            llTransTitle.setVisibility(View.GONE);
            llTransFee.setVisibility(View.GONE);
            etTransFee.setText(null);
        }
    }

    /** A failed create request (no answer at all) shows the usual alert and lets Create be tapped again. */
    private void enableCreateOnError(NetworkCallBack networkCallBack) {
        // The captured listener is called first, then the guard and button are reset. A null
        // listener at capture time would make the wrapper throw when an error arrives.
        final NetworkCallBack.CallBackErrorListener feedback = networkCallBack.getCallBackErrorListener();
        networkCallBack.setCallBackErrorListener(new NetworkCallBack.CallBackErrorListener() {
            @Override
            public void callbackError(Throwable throwable, boolean b) {
                feedback.callbackError(throwable, b);
                isRequest = false;
                btnCreate.setEnabled(true);
            }
        });
    }
}
