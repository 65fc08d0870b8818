/*
 * Shows the delivery plan list as three tabs, each backed by one of three fragments swapped into
 * the content_frame container. onCreate injects the views with xUtils, and init then installs the
 * first fragment. Click handlers on each tab's unselected layout call setFragment, which resets
 * every tab to unselected through setLlMenuGone and then marks one as selected. Each onResume
 * sends three requests to the same waybill endpoint that differ only in STATUS, and each success
 * callback writes the returned row count into its tab's two labels. The labels can also be set
 * through mHandler, where the message's what code picks the tab and arg1 carries the count.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseFragmentActivity;
import cn.com.dorvotro.logistics.fragment.DoDispatchFrgament;
import cn.com.dorvotro.logistics.fragment.NoDispatchFragment;
import cn.com.dorvotro.logistics.fragment.PlanNotPassFragment;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.view.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DistributionPlanListActivity extends BaseFragmentActivity {

    /**
     * Created once in init and reused on every switch to its tab, so replace re-attaches the same
     * instance instead of building a new one.
     */
    private NoDispatchFragment noDispatchFragment;

    private DoDispatchFrgament doDispatchFrgament;

    private PlanNotPassFragment planNotPassFragment;

    /**
     * Each tab has a pair of layouts. The None variant shows while the tab is unselected and is
     * the one wired to click. The Selector variant shows while the tab is selected.
     */
    @ViewInject(R.id.llNoDispatchNone)
    LinearLayout llNoDispatchNone;

    @ViewInject(R.id.llNoDispatchSelector)
    LinearLayout llNoDispatchSelector;

    @ViewInject(R.id.llDoDispatchNone)
    RelativeLayout llDoDispatchNone;

    @ViewInject(R.id.llDoDispatchSelector)
    RelativeLayout llDoDispatchSelector;

    @ViewInject(R.id.llingNone)
    LinearLayout llingNone;

    @ViewInject(R.id.llingSelector)
    LinearLayout llingSelector;

    @ViewInject(R.id.btnLeft)
    Button btnLeft;

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;

    @ViewInject(R.id.tvNoDispatchSelector)
    TextView tvNoDispatchSelector;

    @ViewInject(R.id.tvNoDispatchNone)
    TextView tvNoDispatchNone;

    @ViewInject(R.id.tvDoDispatchSelector)
    TextView tvDoDispatchSelector;

    @ViewInject(R.id.tvDoDispatchNone)
    TextView tvDoDispatchNone;

    @ViewInject(R.id.tvingSelector)
    TextView tvingSelector;

    @ViewInject(R.id.tvingNone)
    TextView tvingNone;

    /**
     * Red markers of the in-progress tab, one on each of its two layouts. Only
     * setDoDispatchRedNone and setDoDispatchRedVisble change them, and they always change both
     * together.
     */
    @ViewInject(R.id.ivDoDispatchNoneRed)
    CircleImageView ivDoDispatchNoneRed;

    @ViewInject(R.id.ivDoDispatchSelectorRed)
    CircleImageView ivDoDispatchSelectorRed;

    /**
     * Tab indices accepted by setFragment. Any other value leaves every tab in its unselected look
     * and the fragment unchanged.
     */
    public static final int FRAGMENT_NODISPATCH = 0;

    public static final int FRAGMENT_INGDISPATCH = 1;

    public static final int FRAGMENT_NOT_PASS_SELECTOR = 2;


    /**
     * Message what codes matched by mHandler. A message with any other code is ignored.
     */
    public static final int FRAGMENT_NO_DISPATCH_UPDATE_TEXT = 7001;
    public static final int FRAGMENT_DO_DISPATCH_UPDATE_TEXT = 7002;
    public static final int FRAGMENT_NOT_PASS_UPDATE_TEXT = 7003;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, because x.view().inject looks up the @ViewInject
        // ids in the current content view, and init reads those fields.
        setContentView(R.layout.distribution_plan_list);
        x.view().inject(this);
        init();
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, including coming back from CreatePlanActivity,
        // so the three counts are fetched again each time. Each request updates only its own tab's
        // labels.
        super.onResume();
        // 设置订单列表数量
        getWaybillListNotPassDispatch();
        getWaybillListIngDispatch();
        getWaybillListNoDispatch();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    /**
     * Bound only to the unselected layouts, the back button and the llRight create action, so
     * tapping a tab that is already selected does nothing.
     */
    @Event(value = {
            R.id.llRight,
            R.id.llNoDispatchNone,
            R.id.llDoDispatchNone,
            R.id.llingNone,
            R.id.btnLeft,
    },type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.llDoDispatchNone:
                setFragment(FRAGMENT_INGDISPATCH);
                break;
            case R.id.llNoDispatchNone:
                setFragment(FRAGMENT_NODISPATCH);
                break;
            case R.id.llingNone:
                setFragment(FRAGMENT_NOT_PASS_SELECTOR);
                break;
            case R.id.llRight:
                // The extra key and its value are plain string constants here, so a change must be
                // matched wherever CREATEPLANSTRING is read.
                Intent intent = new Intent(this, CreatePlanActivity.class);
                intent.putExtra("CREATEPLANSTRING", "CREATEPLAN_DISTRIBUTIONPLAN");
                startActivity(intent);
                break;
        }
    }


    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * which is the main thread, and handleMessage may touch the TextViews. Each branch writes the
     * same text to the tab's selected and unselected label so both stay in step. For example, what
     * 7002 with arg1 5 sets both in-progress labels to that label followed by (5).
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FRAGMENT_NO_DISPATCH_UPDATE_TEXT) {
                String noDispatch =  ("未指派("+msg.arg1+")");
                tvNoDispatchSelector.setText(noDispatch);
                tvNoDispatchNone.setText(noDispatch);
            } else if (msg.what == FRAGMENT_DO_DISPATCH_UPDATE_TEXT) {
                String doDispatch =  ("进行中("+msg.arg1+")");
                tvDoDispatchSelector.setText(doDispatch);
                tvDoDispatchNone.setText(doDispatch);
            } else if (msg.what == FRAGMENT_NOT_PASS_UPDATE_TEXT) {
                String notPass =  ("不通过("+msg.arg1+")");
                tvingSelector.setText(notPass);
                tvingNone.setText(notPass);
            }
        }
    };

    /**
     * Exposes mHandler so code holding this activity can post count updates using the what codes
     * above.
     */
    public Handler getHandler() {
        return this.mHandler;
    }

    /**
     * Requests page 1, at up to 40 rows, of waybills with STATUS 0 and shows the length of the
     * returned data array as the count. The label therefore reflects that one page, not a server
     * total. It is updated only when state parses to 1. Otherwise, or on a JSONException such as a
     * missing data key, the previous text stays.
     */
    private void getWaybillListNoDispatch() {
        String url = getString(R.string.server_url) + "api/wlpt/waybill/waybillListByDispatch?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("CURRENTPAGE", "1");
        params.addBodyParameter("SHOWCOUNT", String.valueOf(40));
        params.addBodyParameter("DATATYPE", "1");
        params.addBodyParameter("STATUS", "0");
        NetworkCallBack n = new NetworkCallBack(mBaseActivityContext);
        n.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String state = jsonObject.getString("state");
                    JSONArray dataArr = jsonObject.getJSONArray("data");
                    if (Integer.valueOf(state) == 1) {
                        tvNoDispatchSelector.setText("未指派("+dataArr.length()+")");
                        tvNoDispatchNone.setText("未指派("+dataArr.length()+")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request as getWaybillListNoDispatch except with STATUS 2. The count goes to the
     * in-progress labels and follows the same rules for state and JSON errors.
     */
    private void getWaybillListIngDispatch() {
        String url = getString(R.string.server_url) + "api/wlpt/waybill/waybillListByDispatch?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("CURRENTPAGE", "1");
        params.addBodyParameter("SHOWCOUNT", String.valueOf(40));
        params.addBodyParameter("DATATYPE", "1");
        params.addBodyParameter("STATUS", "2");
        NetworkCallBack n = new NetworkCallBack(mBaseActivityContext);
        n.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String state = jsonObject.getString("state");
                    JSONArray dataArr = jsonObject.getJSONArray("data");
                    if (Integer.valueOf(state) == 1) {
                        tvDoDispatchSelector.setText("进行中("+dataArr.length()+")");
                        tvDoDispatchNone.setText("进行中("+dataArr.length()+")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request again with STATUS -16. The count goes to tvingSelector and tvingNone, which
     * click and setFragment tie to the not-passed fragment.
     */
    private void getWaybillListNotPassDispatch() {
        String url = getString(R.string.server_url) + "api/wlpt/waybill/waybillListByDispatch?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("CURRENTPAGE", "1");
        params.addBodyParameter("SHOWCOUNT", String.valueOf(40));
        params.addBodyParameter("DATATYPE", "1");
        // 不通过状态
        params.addBodyParameter("STATUS", "-16");
        NetworkCallBack n = new NetworkCallBack(mBaseActivityContext);
        n.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String state = jsonObject.getString("state");
                    JSONArray dataArr = jsonObject.getJSONArray("data");
                    if (Integer.valueOf(state) == 1) {
                        tvingSelector.setText("不通过("+dataArr.length()+")");
                        tvingNone.setText("不通过("+dataArr.length()+")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses plain commit because this runs inside onCreate, before any state is saved. All three
     * fragments are built up front so that later tab switches only swap them.
     */
    private void init() {
        tvTitle.setText("配送计划");
        noDispatchFragment = new NoDispatchFragment();
        doDispatchFrgament = new DoDispatchFrgament();
        planNotPassFragment = new PlanNotPassFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, noDispatchFragment).commit();
    }


    /**
     * Resets every tab first so that only the chosen one ends up selected. commitAllowingStateLoss
     * lets a switch go through even after onSaveInstanceState, where commit would throw. The cost
     * is that such a switch may be lost if the activity is later restored.
     */
    private void setFragment(int fragmentIndex) {
        setLlMenuGone();
        switch (fragmentIndex) {
            case FRAGMENT_NODISPATCH:
                //selector为显示
                //none为隐藏
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, noDispatchFragment).commitAllowingStateLoss();
                llNoDispatchNone.setVisibility(View.GONE);
                llNoDispatchSelector.setVisibility(View.VISIBLE);
                break;
            case FRAGMENT_INGDISPATCH:
                //selector为显示
                //none为隐藏
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, doDispatchFrgament).commitAllowingStateLoss();
                llDoDispatchNone.setVisibility(View.GONE);
                llDoDispatchSelector.setVisibility(View.VISIBLE);
                break;
            case FRAGMENT_NOT_PASS_SELECTOR:
                //selector为显示
                //none为隐藏
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, planNotPassFragment).commitAllowingStateLoss();
                llingNone.setVisibility(View.GONE);
                llingSelector.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Puts every tab into its unselected look, with each None layout visible and each Selector
     * layout hidden. setFragment relies on this reset before it selects a single tab.
     */
    private void setLlMenuGone() {
        //noneVisible
        llNoDispatchNone.setVisibility(View.VISIBLE);
        llNoDispatchSelector.setVisibility(View.GONE);
        llDoDispatchNone.setVisibility(View.VISIBLE);
        llDoDispatchSelector.setVisibility(View.GONE);
        llingNone.setVisibility(View.VISIBLE);
        llingSelector.setVisibility(View.GONE);
    }

    /**
     * Hides the in-progress tab's red marker on both its unselected and selected layouts, so the
     * marker looks the same whichever layout is showing.
     */
    private void setDoDispatchRedNone() {
        ivDoDispatchNoneRed.setVisibility(View.GONE);
        ivDoDispatchSelectorRed.setVisibility(View.GONE);
    }

    /**
     * Shows the same pair of markers together, mirroring setDoDispatchRedNone.
     */
    private void setDoDispatchRedVisble() {
        ivDoDispatchNoneRed.setVisibility(View.VISIBLE);
        ivDoDispatchSelectorRed.setVisibility(View.VISIBLE);
    }


}
