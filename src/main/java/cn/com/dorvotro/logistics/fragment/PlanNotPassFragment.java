/*
 * Shows a paged, searchable list of waybills fetched from the server under the dispatch-rejected
 * status, hosted in a DistributionPlanListActivity. Each fetch posts the stored credentials, the
 * page number, a page size of 40 and an optional booking-note number. The JSON reply is flattened
 * into string maps, given the first order's fields and the pickup and delivery addresses from
 * deliverList, and appended to listWaybill, which the adapter shares. Resume, pull-to-refresh,
 * search and cancel restart at page one with an empty list, while load-more increments mPageNo and
 * appends. On page one the row count goes to the host activity's handler, and getHandler exposes a
 * handler that opens a call dialog for a row's driver.
 */
package cn.com.dorvotro.logistics.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.PlanNotPassAdapter;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.DistributionPlanListActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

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
 *  已安排 未通过 
 */
public class PlanNotPassFragment extends BasicFragment implements UltimateRecyclerView.OnLoadMoreListener,
SwipeRefreshLayout.OnRefreshListener,TextWatcher,TextView.OnEditorActionListener{

    private Context mContext;
    private MaterialDialog mDialog;
    /**
     * Host activity, cast in init; it supplies the server URL resource and receives the page-one
     * row count through its handler.
     */
    private DistributionPlanListActivity mActivity;
	/**
	 * Built on the same listWaybill instance, so changes to that list reach the screen after
	 * notifyDataSetChanged.
	 */
	private PlanNotPassAdapter mAdapter;
	private View view;
	
    /**
     * Filled by xUtils injection in onCreateView, so these views are null before it runs.
     */
    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;
    @ViewInject(R.id.etSerach)
    EditText etSerach;
	@ViewInject(R.id.tvCancel)
	TextView tvCancel;

	/**
	 * One-based page number sent as CURRENTPAGE; the refresh paths reset it to 1 and loadMore
	 * raises it.
	 */
	int mPageNo = 1;
	/**
	 * Sent as BOOKINGNOTE_NUMBER when non-empty; it is set only by the keyboard search action and
	 * emptied by cancel, so typing alone never filters.
	 */
	private String key;
	public static final int PLANNOTPASSFRAGMENT_CALL_PHONE = 1001;
	/**
	 * One flattened map per waybill, growing page by page as replies arrive.
	 */
	private List<Map<String, String>> listWaybill = new ArrayList<Map<String,String>>();
	
	/**
	 * For PLANNOTPASSFRAGMENT_CALL_PHONE, obj must be a row map whose DriverMobile and DriverName
	 * feed the call dialog; other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == PLANNOTPASSFRAGMENT_CALL_PHONE) {
				Map<String, String> data = (Map<String, String>) msg.obj;
				new CommonTools(getActivity()).makeCallDialog(getActivity(), data.get("DriverMobile"), data.get("DriverName"));
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.plan_not_pass_fragment, null);
		// Injection must come before init, which wires listeners onto the injected recycler and
		// search field.
		x.view().inject(this, view);
		init();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume restarts from page one with an empty list, so coming back to the screen
		// reloads rather than appending the same rows again.
		mPageNo = 1;
		if (mPageNo == 1) {
			listWaybill.clear();
		}
		getWaybillListNotPassDispatch();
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
	public void loadMore(int arg0, int arg1) {
		// The page advances before the request and the new rows are appended, e.g. after two
		// load-mores CURRENTPAGE is 3.
		mPageNo ++;
		getWaybillListNotPassDispatch();
	}
	
	@Event(value={R.id.tvCancel}, type=View.OnClickListener.class)
	private void click(View v) {
		switch (v.getId()) {
			case R.id.tvCancel:
				// Clearing key before listRefresh drops the BOOKINGNOTE_NUMBER filter, so page one
				// of the unfiltered list is fetched.
				key = "";
				etSerach.setText("");
				tvCancel.setVisibility(View.GONE);
				listRefresh();
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only toggles the cancel button; no search runs here.
		if (s.length() <= 0) {
			tvCancel.setVisibility(View.GONE);
		} else {
			tvCancel.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action runs a query; returning true consumes it, and other
		// actions return false so default handling continues.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			key = etSerach.getText().toString().trim();
			Logger.d("onEditorAction");
			listRefresh();
			util.hideShowKeyboard(getActivity());
			return true;
		}
		return false;
	}

    private void getWaybillListNotPassDispatch() {
		String url = mActivity.getString(R.string.server_url) + "api/wlpt/waybill/waybillListByDispatch?";
		RequestParams params = new RequestParams(url);
		// Credentials come from mSPuserInfo under phone and password; a missing entry gives null.
		params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null)); 
		params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null)); 
		params.addBodyParameter("CURRENTPAGE", "" + mPageNo); 
		// Fixed page size of 40 rows per request.
		params.addBodyParameter("SHOWCOUNT", "40"); 
		params.addBodyParameter("DATATYPE", "1");
    	params.addBodyParameter("STATUS", "-16"); // 调度拒绝
		if (!TextUtils.isEmpty(key)) {
			params.addBodyParameter("BOOKINGNOTE_NUMBER", key); 
		}
		NetworkCallBack nCallBack = new NetworkCallBack(mBaseFragmentContext);
		// The loading dialog is attached to the request by util.setNetworkFeedback, and the
		// success path below dismisses it before parsing.
		util.setNetworkFeedback(getActivity(), nCallBack, mDialog, "正在获取数据...");
		nCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
			@Override
			public void callbackSuccess(String result) {
				mDialog.dismiss();
				setWaybillListData(result);
			}
		});
	}
    
    
	/**
	 * Must run after injection and while attached, because getActivity() is cast to
	 * DistributionPlanListActivity.
	 */
	private void init() {
		mDialog = util.getLoadingDialog(getActivity());
		mActivity = (DistributionPlanListActivity) getActivity();
		mContext = getActivity();
		mAdapter = new PlanNotPassAdapter(mContext, PlanNotPassFragment.this, listWaybill);
		recycler.setLayoutManager(new LinearLayoutManager(mContext));
		recycler.setOnLoadMoreListener(this);
		recycler.reenableLoadmore();
		recycler.setDefaultOnRefreshListener(this);
		recycler.setAdapter(mAdapter);
		etSerach.addTextChangedListener(this);
		etSerach.setOnEditorActionListener(this);
	}
       
    /**
     * Used by pull-to-refresh, search and cancel; clearing and resetting to page one before the
     * fetch keeps the reply from being appended to old rows.
     */
    void listRefresh() {
		listWaybill.clear();
		mPageNo = 1;
		getWaybillListNotPassDispatch();
    }
    
	/**
	 * Acts only when state is 1, and any other state leaves the list as it was. A JSONException,
	 * such as a missing state, code or message key or an orderList or deliverList that is not
	 * array text, is only printed, and rows parsed so far are lost because listDatas is appended
	 * at the end.
	 */
	private void setWaybillListData(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String state = obj.getString("state");
			String code = obj.getString("code");
			String message = obj.getString("message");
			if (Integer.valueOf(state) == 1) {
				List<Map<String, String>> listDatas = new ArrayList<Map<String,String>>();
				JSONArray jArr = obj.getJSONArray("data");
				// This page's row count only, e.g. 25 rows in the reply sends arg1 = 25.
				int total = jArr.length();
				Message msg = Message.obtain();
				msg.what = DistributionPlanListActivity.FRAGMENT_NOT_PASS_UPDATE_TEXT;
				msg.arg1 = total;
				// Sent for page one only, so later pages don't overwrite the activity's count with
				// their own size.
				if (mPageNo == 1) mActivity.getHandler().sendMessage(msg);
				for (int j = 0; j < jArr.length(); j++) {
					Map<String, String> data = new HashMap<String, String>();
					JSONObject jObj = jArr.getJSONObject(j);
					Iterator<String> iterator = jObj.keys();
					while (iterator.hasNext()) {
						// This loop variable shadows the search field key, which stays unchanged.
						String key = iterator.next();
						// Each top-level value is stored as the string judgeNull returns, so
						// orderList and deliverList are re-parsed from that text below.
						data.put(key, CommonTools.judgeNull(jObj, key, ""));
					}
					// Only the first order's fields are copied up; an empty orderList makes jOrder
					// null.
					JSONObject jOrder = new JSONArray(data.get("orderList")).optJSONObject(0);
					data.put("is_urgent", CommonTools.judgeNull(jOrder, "is_urgent", ""));
					data.put("order_type", CommonTools.judgeNull(jOrder, "order_type", ""));
					data.put("order_no", CommonTools.judgeNull(jOrder, "order_no", ""));
					data.put("SHIP_TIME_START", CommonTools.judgeNull(jOrder, "SHIP_TIME_START", ""));
					data.put("customer_name", CommonTools.judgeNull(jOrder, "customer_name", ""));
					data.put("from_city", CommonTools.judgeNull(jOrder, "from_city", ""));
					data.put("from_alias", CommonTools.judgeNull(jOrder, "from_alias", ""));
					data.put("to_city", CommonTools.judgeNull(jOrder, "to_city", ""));
					data.put("to_alias", CommonTools.judgeNull(jOrder, "to_alias", ""));
					// An entry with IS_FIRST 1 fills the FROM keys and any other entry fills the
					// TO keys, and with several of one kind the last one wins. For example,
					// entries with IS_FIRST 1, 0, 0 take FROM from the first entry and TO from the
					// third.
					JSONArray jDeliver = new JSONArray(data.get("deliverList"));
					for (int l = 0; l < jDeliver.length(); l++) {
						JSONObject jo = jDeliver.getJSONObject(l);
						int IS_FIRST = Integer.valueOf(CommonTools.judgeNull(jo, "IS_FIRST", "0"));
						if(IS_FIRST == 1){
							data.put("FROMPROVINCE", CommonTools.judgeNull(jo, "PROVINCE", ""));
							data.put("FROMCITY", CommonTools.judgeNull(jo, "CITY", ""));
							data.put("FROMDISTRICT", CommonTools.judgeNull(jo, "DISTRICT", ""));
							data.put("FROMADDRALIAS", CommonTools.judgeNull(jo, "CONTACT_ADDRESS", ""));
							data.put("FROM_ADDR_ALIAS", CommonTools.judgeNull(jo, "ADDR_ALIAS", ""));
						} else {
							data.put("TOPROVINCE", CommonTools.judgeNull(jo, "PROVINCE", ""));
							data.put("TOCITY", CommonTools.judgeNull(jo, "CITY", ""));
							data.put("TODISTRICT", CommonTools.judgeNull(jo, "DISTRICT", ""));
							data.put("TOADDRALIAS", CommonTools.judgeNull(jo, "CONTACT_ADDRESS", ""));
							data.put("TO_ADDR_ALIAS", CommonTools.judgeNull(jo, "ADDR_ALIAS", ""));
							data.put("TO_LATITUDE", CommonTools.judgeNull(jo, "LATITUDE", ""));
							data.put("TO_LONGITUDE", CommonTools.judgeNull(jo, "LONGITUDE", ""));
						}
					}
					listDatas.add(data);
				}
				// The empty view is hidden only when rows arrived, but the adapter is notified
				// either way.
				if (listDatas.size() > 0) {
					recycler.hideEmptyView();
					listWaybill.addAll(listDatas);
				}
				mAdapter.notifyDataSetChanged();
				// Only an empty first page shows the empty view; an empty later page keeps the
				// rows already loaded.
				if (listDatas.size() == 0 && mPageNo == 1) {
					recycler.showEmptyView();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Handler getHandler() {
		return mHandler;
	}
	
}
