/*
 * Lists unassigned waybills page by page from the server and dispatches a selected one to a car
 * and driver fixed when the screen is opened. initType reads the car, driver and an
 * external-vehicle flag from the launching intent. The list reloads from page 1 in onResume and on
 * pull-to-refresh, and load-more appends further pages. Messages posted to the handler from
 * getHandler carry the selected row's waybill and order numbers and reveal the dispatch button.
 * Dispatching validates these fields, may first ask for a freight amount, then posts sendCarOrder
 * and finishes with RESULT_OK on success.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.DispatchWaybillAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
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

//----指派运单
public class DispatchWaybillActivity  extends BaseActivity implements
		UltimateRecyclerView.OnLoadMoreListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Intent extra key; initType compares its value against the three constants below and
	 * DISPATCH_CARROUSTER_CEREAN.
	 */
	public static final String DISPATCHWAYBILLSTRING = "DISPATCHWAYBILLSTRING";
	public static final String DISPATCHWAYBIL_STATIONCAR = "DISPATCHWAYBIL_STATIONCAR";// 指派运单()
	public static final String DISPATCHWAYBIL_DISTRIBUTIONSTATION = "DISPATCHWAYBIL_DISTRIBUTIONSTATION";// 指派运单(配送站)
	public static final String DISPATCHWAYBIL_ARROUNDCARDETAIL = "DISPATCHWAYBIL_ARROUNDCARDETAIL";//环线车辆详情

	/**
	 * The stored value differs from the constant's name, but initType matches it by value like the
	 * other keys.
	 */
	public static final String DISPATCH_CARROUSTER_CEREAN = "CREATEPLAN_CARROUSTER_CEREAN";//物流类型港口位置清台界面 区分用，无其他意

	@ViewInject(R.id.tvTitle)
	TextView tvTitle;

	@ViewInject(R.id.btnLeft)
	TextView btnLeft;

	@ViewInject(R.id.btnDispatch)
	Button btnDispatch;

	@ViewInject(R.id.recycler)
	UltimateRecyclerView recycler;

	/**
	 * Car and driver come from the intent in initType; waybill and order numbers are set only by
	 * mHandler, so they stay null until a row message arrives.
	 */
	private String mCarId;
	private String mDriverId;
	private String mWaybillNum;
	private String mOrderNo;

	private SharedPreferences sp;
	/**
	 * One-based page number sent as CURRENTPAGE; listRefresh resets it to 1 and loadMore
	 * increments it.
	 */
	private int mPageNo = 1;
	/**
	 * The adapter is built on this same list, so rows are added and cleared in place and then
	 * announced with notifyDataSetChanged.
	 */
	private List<Map<String, String>> listWaybill = new ArrayList<>();
	private DispatchWaybillAdapter mAdapter;
	private MaterialDialog mDialog;

	/**
	 * Set to -2 in init and overwritten only when the intent carries ISSOCIALDRIVER; the value 5
	 * triggers the freight dialog and the TRANSPORT_COST parameter.
	 */
	private int mIssocialDriver;//外部车辆标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispatch_waybill_activity);
		x.view().inject(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the foreground, so pages appended by
		// load-more are dropped and page 1 is fetched again.
		listRefresh();
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Event(value = { R.id.btnDispatch, R.id.btnLeft }, type = View.OnClickListener.class)
	private void click(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			// Reports RESULT_OK even when nothing was dispatched.
			DispatchWaybillActivity.this.setResult(Activity.RESULT_OK);
			DispatchWaybillActivity.this.finish();
			break;

		case R.id.btnDispatch://指派
			// mOrderNo is filled only from a handler message, so dispatch is refused until a row
			// has been selected.
			if(mOrderNo == null || mOrderNo.equals("")){
				util.getAlertDialog(this, "订单号无效").show();
				return;
			}
			// 车辆与司机信息须同时完整
			if(!util.isTogetherCarIdAndDriverId(mCarId,mDriverId)){
				util.getAlertDialog(this, "该车辆的信息不完整。建议您更换车辆。").show();
				return;
			}
			//判断是否是环线车辆.
			if(mIssocialDriver == 5){
				showAlertDialog();
			}else {
				dispatchCar(mWaybillNum,mOrderNo,mCarId,mDriverId,null);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The message object must be a Map<String, String>, or the unchecked cast throws
	 * ClassCastException; each message replaces the previous selection. "order_no" is the key
	 * setWaybillListData copies from the first order of each row.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, String> map = (Map<String, String>) msg.obj;
			mWaybillNum = map.get("WAYBILL_NUMBER");
			mOrderNo = map.get("order_no");
			btnDispatch.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onRefresh() {
		listRefresh();
	}

	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {
		// Incremented before the request so the next page is fetched: after the initial page 1,
		// the first load-more asks for page 2.
		mPageNo++;
		getWaybillList();
	}

	private void getWaybillList() {
		String url = getString(R.string.server_url) + "api/wlpt/waybill/waybillListByDispatch?";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
		params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
		params.addBodyParameter("CURRENTPAGE", String.valueOf(mPageNo));
		// Fixed page size of 40 rows.
		params.addBodyParameter("SHOWCOUNT", String.valueOf(40));
		params.addBodyParameter("DATATYPE", "1");//1代表按运单树查询
		// Together with DATATYPE, restricts the query to waybills that are not yet assigned.
		params.addBodyParameter("STATUS", "0");//0代表未指派的运单
		NetworkCallBack callback = new NetworkCallBack(this);
		util.setNetworkFeedback(this, callback, mDialog, "正在获取数据...");
		callback.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
			@Override
			public void callbackSuccess(String result) {
				mDialog.dismiss();
				setWaybillListData(result);
			}
		});
	}

	private void dispatchCar(String waybillNum, String orderNo, final String carId, String driverId,String freight_amount) {

		String URL = getString(R.string.server_url) + "api/wlpt/cdsorder/sendCarOrder?";
		RequestParams params = new RequestParams(URL);
		params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
		params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
		params.addBodyParameter("WAYBILL_NUMBER", waybillNum);
		params.addBodyParameter("ORDER_NO", orderNo);
		params.addBodyParameter("CAR_ID", carId);
		params.addBodyParameter("DRIVER_ID", driverId);
		params.addBodyParameter("SITEID", mSPuserInfo.getString("dispatch_station_id", "0"));
		// Freight is sent only for flag 5 and non-empty text; an empty input field ("") or the
		// negative button (null) leaves the parameter out.
		if(mIssocialDriver == 5 && !TextUtils.isEmpty(freight_amount)){
			params.addBodyParameter("TRANSPORT_COST",freight_amount);
		}
		NetworkCallBack callback = new NetworkCallBack(this);
		util.setNetworkFeedback(this, callback, mDialog, "正在指派运单...");
		callback.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
			@Override
			public void callbackSuccess(String result) {
				mDialog.dismiss();
				try {
					JSONObject resultObj = new JSONObject(result);
					String state = resultObj.getString("state");
					// The code value is ignored, but getString throws JSONException when state,
					// code or message is missing, so such a reply ends in the parse-error dialog.
					resultObj.getString("code");
					String message = resultObj.getString("message");
					if ("1".equals(state)) {
						// On success the car id is passed to requestSiteCarPool before the toast,
						// and the screen then closes with RESULT_OK.
						requestSiteCarPool(carId);
						util.showToast(DispatchWaybillActivity.this, "派单成功");
						DispatchWaybillActivity.this.setResult(Activity.RESULT_OK);
						DispatchWaybillActivity.this.finish();
					} else {
						util.getAlertDialog(DispatchWaybillActivity.this, message).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					util.getAlertDialog(DispatchWaybillActivity.this, "解析错误," + e.getMessage()).show();
				}
			}
		});
	}

	private void init() {
		sp = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);
		tvTitle.setText("指派运单");
		mDialog = util.getLoadingDialog(this);
		mAdapter = new DispatchWaybillAdapter(this, listWaybill);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		recycler.setOnLoadMoreListener(this);
		recycler.reenableLoadmore();
		recycler.setDefaultOnRefreshListener(this);
		recycler.setAdapter(mAdapter);
		// Default set before initType, so a missing or empty ISSOCIALDRIVER keeps it at -2 and
		// dispatch skips the freight dialog.
		mIssocialDriver=-2;
		initType();
	}

	void listRefresh(){
		listWaybill.clear();
		mAdapter.notifyDataSetChanged();
		mPageNo = 1;
		getWaybillList();
	}

	public Handler getHandler() {
		return mHandler;
	}
	private void initType() {
		Intent intent = getIntent();
		String createType = intent.getStringExtra(DISPATCHWAYBILLSTRING);
		// The launch must supply DISPATCHWAYBILLSTRING; a null value throws NullPointerException
		// here, and an unmatched value leaves car and driver null.
		if (createType.equals(DISPATCHWAYBIL_STATIONCAR)) {
			Logger.d("站点车辆");
			// 站点车辆
			Map<String, String> map = (Map<String, String>) intent
					.getSerializableExtra("data");
			mCarId = map.get("CARID");
			mDriverId = map.get("DRIVERID");
			if (!TextUtils.isEmpty(map.get("ISSOCIALDRIVER"))) {
				// Integer.valueOf throws NumberFormatException on non-numeric text; the four
				// branches read the same three keys.
				mIssocialDriver = Integer.valueOf(map.get("ISSOCIALDRIVER"));
			}
		} else if (createType.equals(DISPATCHWAYBIL_DISTRIBUTIONSTATION)) {
			// 配送站
			Map<String, String> map = (Map<String, String>) intent
					.getSerializableExtra("data");
			mCarId = map.get("CARID");
			mDriverId = map.get("DRIVERID");
			if (!TextUtils.isEmpty(map.get("ISSOCIALDRIVER"))) {
				mIssocialDriver = Integer.valueOf(map.get("ISSOCIALDRIVER"));
			}
		} else if (createType.equals(DISPATCHWAYBIL_ARROUNDCARDETAIL)) {
			// 环线车辆详情
			Map<String, String> map = (Map<String, String>) intent
					.getSerializableExtra("data");
			mCarId = map.get("CARID");
			mDriverId = map.get("DRIVERID");
			if (!TextUtils.isEmpty(map.get("ISSOCIALDRIVER"))) {
				mIssocialDriver = Integer.valueOf(map.get("ISSOCIALDRIVER"));
			}
		} else if (createType.equals(DISPATCH_CARROUSTER_CEREAN)) {
			// 物流类型港口位置清台界面
			Map<String, String> map = (Map<String, String>) intent
					.getSerializableExtra("data");
			mCarId = map.get("CARID");
			mDriverId = map.get("DRIVERID");
			if (!TextUtils.isEmpty(map.get("ISSOCIALDRIVER"))) {
				mIssocialDriver = Integer.valueOf(map.get("ISSOCIALDRIVER"));
			}
		}
	}

	private void setWaybillListData(String result) {
		try {
			JSONObject resultObj = new JSONObject(result);
			String state = resultObj.getString("state");
			resultObj.getString("code");
			resultObj.getString("message");
			// State is parsed as an int here; non-numeric text throws NumberFormatException, which
			// the JSONException catch below does not handle.
			if (Integer.valueOf(state) == 1) {
				List<Map<String, String>> tempList = new ArrayList<>();
				JSONArray jsonArray = resultObj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, String> waybillMap = new HashMap<>();
					JSONObject tempObj = jsonArray.getJSONObject(i);
					// Every key of the row is copied as a string; the orderList and deliverList
					// entries are then parsed back from these strings as JSON arrays.
					Iterator it = tempObj.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						waybillMap.put(key, CommonTools.judgeNull(tempObj, key, ""));
					}
					JSONArray orderList = new JSONArray(waybillMap.get("orderList"));
					// Only the first order supplies the urgency, type, order number, start time
					// and customer name shown for the row.
					JSONObject order = orderList.optJSONObject(0);
					waybillMap.put("is_urgent", CommonTools.judgeNull(order, "is_urgent", ""));
					waybillMap.put("order_type", CommonTools.judgeNull(order, "order_type", ""));
					waybillMap.put("order_no", CommonTools.judgeNull(order, "order_no", ""));

					waybillMap.put("SHIP_TIME_START", CommonTools.judgeNull(order,"SHIP_TIME_START", ""));
					waybillMap.put("customer_name", CommonTools.judgeNull(order,"customer_name", ""));

					JSONArray deliverList = new JSONArray(waybillMap.get("deliverList"));
					for (int j = 0; j < deliverList.length(); j++) {
						JSONObject deliver = deliverList.getJSONObject(j);
						// A stop with IS_FIRST 1 fills the FROM fields and every other stop writes
						// the TO fields, so the last non-first stop wins: for [origin, stopA,
						// stopB], TO fields come from stopB.
						int is_first = Integer.valueOf(CommonTools.judgeNull(deliver, "IS_FIRST", "0"));
						if (is_first == 1) {
							waybillMap.put("FROMPROVINCE", CommonTools.judgeNull(deliver, "PROVINCE", ""));
							waybillMap.put("FROMCITY", CommonTools.judgeNull(deliver, "CITY", ""));
							waybillMap.put("FROMDISTRICT", CommonTools.judgeNull(deliver, "DISTRICT", ""));
							waybillMap.put("FROMADDRALIAS", CommonTools.judgeNull(deliver, "CONTACT_ADDRESS", ""));
							waybillMap.put("FROM_ADDR_ALIAS", CommonTools.judgeNull(deliver, "ADDR_ALIAS", ""));//地址别名
						} else {
							waybillMap.put("TOPROVINCE", CommonTools.judgeNull(deliver, "PROVINCE", ""));
							waybillMap.put("TOCITY", CommonTools.judgeNull(deliver, "CITY", ""));
							waybillMap.put("TODISTRICT", CommonTools.judgeNull(deliver, "DISTRICT", ""));
							waybillMap.put("TOADDRALIAS", CommonTools.judgeNull(deliver, "CONTACT_ADDRESS", ""));
							waybillMap.put("TO_ADDR_ALIAS", CommonTools.judgeNull(deliver, "ADDR_ALIAS", ""));//地址别名
							waybillMap.put("TO_LATITUDE", CommonTools.judgeNull(deliver, "LATITUDE", ""));//纬度
							waybillMap.put("TO_LONGITUDE", CommonTools.judgeNull(deliver, "LONGITUDE", ""));//经度
						}
					}
					// Each parsed row starts with check set to "false".
					waybillMap.put("check", "false");
					tempList.add(waybillMap);
				}

				// An empty page leaves the list and empty view unchanged; the empty view appears
				// only when page 1 returns nothing. Example: page 3 with 0 rows appends nothing
				// and shows no empty view.
				if (tempList.size() > 0) {
					recycler.hideEmptyView();
					listWaybill.addAll(tempList);
				}
				mAdapter.notifyDataSetChanged();
				if (tempList.size() == 0 && mPageNo == 1) {
					recycler.showEmptyView();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**显示运费输入框*/
	private void showAlertDialog() {
		// Custom view supplies the etTransFee input; "提交" dispatches with its text as freight,
		// "暂不填写" dispatches without freight.
		MaterialDialog dialog = new MaterialDialog.Builder(this)
				.customView(R.layout.ling_car_input_dialog,false)
				.title("请填写运费")
				.titleColor(getResources().getColor(R.color.text_color_black))
				.backgroundColor(getResources().getColor(R.color.white))
				.contentGravity(GravityEnum.CENTER)
				.negativeText("暂不填写")
				.positiveText("提交")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						EditText freightView = dialog.getCustomView().findViewById(R.id.etTransFee);
						dispatchCar(mWaybillNum, mOrderNo, mCarId, mDriverId, freightView.getText().toString());
					}
				}).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dispatchCar(mWaybillNum, mOrderNo, mCarId, mDriverId, null);
					}
				}).build();
		dialog.show();
	}
}
