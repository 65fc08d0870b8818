/*
 * Lists cars coming toward the user's dispatch station, hosted in AddPreCarActivity, with search
 * by car info and pull-to-refresh. getCarList posts the credentials, the station id and the
 * activity's distance range to the coming-cars endpoint. It flattens each returned car into a
 * string map, marks the one matching the activity's current car id with isChoose "1", and replaces
 * listCars with the result. mHandler, exposed through getmHandler, handles three codes: refresh,
 * forward a tapped car to the activity, and clear every isChoose mark when a station is picked.
 * There is no paging: loadMore does nothing and each fetch replaces the list.
 */
package cn.com.dorvotro.logistics.fragment;

import android.content.Intent;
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
import cn.com.dorvotro.logistics.adapter.PreCarInflowAdapter;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.AddPreCarActivity;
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
 *  即将到达的车辆
 */
public class PreCarInflowFragment extends BasicFragment implements UltimateRecyclerView.OnLoadMoreListener,
SwipeRefreshLayout.OnRefreshListener,TextWatcher,TextView.OnEditorActionListener{

	/**
	 * Supplies the distance range, the current car id, the server URL and the handler that tapped
	 * cars are forwarded to.
	 */
	private AddPreCarActivity mActivity;
	private PreCarInflowAdapter mInflowAdapter;
	private View view;

    @ViewInject(R.id.recycler)
    UltimateRecyclerView recycler;
    @ViewInject(R.id.etSerach)
    EditText etSerach;
	@ViewInject(R.id.tvCancel)
	TextView tvCancel;
	@ViewInject(R.id.tvTotal)
	TextView tvTotal;

	/**
	 * Sent as carInfoKey when non-empty; set by the keyboard search action and emptied by cancel.
	 */
	private String key;
	/**
	 * Shared with the adapter; rows carry an isChoose value that marks the selected car.
	 */
	private List<Map<String, String>> listCars = new ArrayList<Map<String,String>>();
	public MaterialDialog dialog;
	/**
	 * Codes read by mHandler; ONCLICKCARITEM is re-sent to the activity under the activity's own
	 * constant.
	 */
	public static final int ONCLICKCARITEM = 6001;
	public static final int DISPATCHNITEMCLIK = 3001;
	public static final int LISTREFESH_ACTIVITY = 8001;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, String> data = (Map<String, String>) msg.obj;
			if (msg.what == LISTREFESH_ACTIVITY) {  // 刷新列表
				listRefresh(); 
			} else if (msg.what == ONCLICKCARITEM) {  // 点击车辆
				// A new Message is needed because msg is still in use during this dispatch and
				// can't be sent again; the row map goes on as obj.
				Message msg1 = Message.obtain();
				msg1.obj = msg.obj;
				msg1.what = AddPreCarActivity.ONCLICKCARITEM;
				mActivity.getHandler().sendMessage(msg1);
			} else if (msg.what == DISPATCHNITEMCLIK) {  // 点击调度站
				// Clears the mark on every car, so picking a station leaves no car chosen.
				for (int i = 0; i < listCars.size(); i++) {
					listCars.get(i).put("isChoose", "0");
				}
				mInflowAdapter.notifyDataSetChanged();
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
		view = inflater.inflate(R.layout.pre_car_inflow_fragemnt, null);
		x.view().inject(this, view);
		init();
		// The list loads when the view is built and onResume doesn't reload, so returning to this
		// screen keeps the earlier list.
		listRefresh();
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

	@Override
	public void onRefresh() { 
		listRefresh();
	}
	
	/**
	 * No paging here, so reaching the end of the list requests nothing.
	 */
	@Override
	public void loadMore(int arg0, int arg1) {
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
		if (s.length() <= 0) {
			tvCancel.setVisibility(View.GONE);
		} else {
			tvCancel.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			key = etSerach.getText().toString().trim();
			Logger.d("onEditorAction");
			listRefresh();
			util.hideShowKeyboard(mActivity);
			return true;
		}
		return false;
	}
	
	@Event(value={R.id.tvCancel}, type=View.OnClickListener.class)
	private void click(View v) {
		switch (v.getId()) {
			case R.id.tvCancel:
				key = "";
				etSerach.setText("");
				tvCancel.setVisibility(View.GONE);
				listRefresh();
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    private void getCarList() {
    	// Sent as ENDDISTANCERANGE to limit how far away the listed cars may be.
    	int kilm = mActivity.getKilm();
		String url = mActivity.getString(R.string.server_url) + "api/wlpt/driver/getComingDriverCarList";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null)); 
		params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null)); 
		// Station id falls back to "0" when none is stored.
		params.addBodyParameter("SITE_ID", mSPuserInfo.getString("dispatch_station_id", "0")); 
		params.addBodyParameter("ENDDISTANCERANGE", "" + kilm); 
		if (!TextUtils.isEmpty(key)) {
			params.addBodyParameter("carInfoKey", key); 
		}
		NetworkCallBack nCallBack = new NetworkCallBack(mBaseFragmentContext);
		util.setNetworkFeedback(getActivity(), nCallBack, dialog, "正在获取数据...");
		nCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
			@Override
			public void callbackSuccess(String result) {
				dialog.dismiss();
			    try {
				    JSONObject obj = new JSONObject(result);
				    String state = obj.getString("state");
				    String code = obj.getString("code");
				    String message = obj.getString("message");
					// State is compared as text, so any value other than "1" only logs a failure
					// and leaves the list unchanged.
					if ("1".equals(state)) {
						List<Map<String, String>> listDatas = new ArrayList<Map<String,String>>();
						JSONArray jsonArray = obj.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject json = jsonArray.getJSONObject(i);
							Iterator<String> iterator = json.keys();
							while (iterator.hasNext()) {
								String k = iterator.next();
								String v = CommonTools.judgeNull(json, k, "");
								map.put(k, v);
							}
							// Marking happens only when the activity has a car id, e.g. id "12"
							// marks just the row whose CARID is "12".
							if (!TextUtils.isEmpty(mActivity.getCarId()) && map.get("CARID").equals(mActivity.getCarId())) {
								map.put("isChoose", "1");
							}
							// Re-read with "0" instead of "" as the judgeNull default, overwriting
							// the values copied in the loop.
							map.put("CAR_SITE_DISTANCE", CommonTools.judgeNull(json, "CAR_SITE_DISTANCE", "0"));
							map.put("END_SITE_DISTANCE", CommonTools.judgeNull(json, "END_SITE_DISTANCE", "0"));
							listDatas.add(map);
						} 
						if (listDatas.size() > 0) {
							recycler.hideEmptyView();
							listCars.clear();//两次刷新交叠时只留这次的结果
							listCars.addAll(listDatas);
							// The adapter is set again before notifying, so the recycler rebinds
							// to the refilled list.
							recycler.setAdapter(mInflowAdapter);
							mInflowAdapter.notifyDataSetChanged();
						}
						// listRefresh has already cleared listCars, so an empty reply leaves only
						// the empty view.
						if (listDatas.size() == 0) {
							recycler.showEmptyView();
						}
						// Uses the reply's array length, e.g. 7 returned cars shows a total of 7;
						// it updates even when no cars came back.
						tvTotal.setText("共" + jsonArray.length() + "辆车");
					} else {
						Logger.d("getComingDriverCarList", "failed");
					}
			    } catch (JSONException e) {
			    	e.printStackTrace();
					util.getAlertDialog(mActivity, "解析错误,"+e.getMessage()).show();
			    } 
			}
		});
    	
	}

	/**
	 * getActivity() is cast to AddPreCarActivity, so the fragment must be hosted there and this
	 * must run after injection.
	 */
	private void init() {
		mActivity = (AddPreCarActivity) getActivity();
		dialog = util.getLoadingDialog(getActivity());
		mInflowAdapter = new PreCarInflowAdapter(mActivity, PreCarInflowFragment.this, listCars);
		recycler.setLayoutManager(new LinearLayoutManager(mActivity));
		recycler.setOnLoadMoreListener(this);
		recycler.reenableLoadmore();
		recycler.setDefaultOnRefreshListener(this);
		recycler.setAdapter(mInflowAdapter);
		etSerach.addTextChangedListener(this);
		etSerach.setOnEditorActionListener(this);
	}

	/**
	 * Empties the list and redraws at once, so old cars are gone before the request, and the reply
	 * refills the list.
	 */
	void listRefresh() {
		listCars.clear();
		mInflowAdapter.notifyDataSetChanged();
		getCarList();
   }

	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * A replacement handler takes over every code above, and ones it doesn't handle are no longer
	 * acted on.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
}
