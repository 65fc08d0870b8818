/*
 * Hosts the exception waybill lists as two fragments under a tab strip: tab 0 shows the
 * not-written-off list and tab 1 the written-off list. init creates both fragments once and shows
 * the first; onEndTabSelected maps the tab index to a fragment code and setFragment swaps that
 * fragment into content_frame.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage.exceptionWaybill;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseFragmentActivity;
import cn.com.dorvotro.logistics.fragment.SettlementFragment;
import cn.com.dorvotro.logistics.fragment.UnSettlementFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gigamole.navigationtabstrip.NavigationTabStrip;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 异常运单
 */
public class ExceptionWaybillActivity extends BaseFragmentActivity implements NavigationTabStrip.OnTabStripSelectedIndexListener {
	/**
	 * Codes passed to setFragment; they equal the tab indexes 0 and 1 handled in onEndTabSelected.
	 */
	private static final int FRAGMENT_UNWRITTENOFF = 0; //未核销
	private static final int FRAGMENT_WRITTEN = 1; //已核销

	private Context mContext;
	/**
	 * Each fragment instance is created once in init and reused on every tab switch.
	 */
	private UnSettlementFragment unSettlementFragment;
	private SettlementFragment settlementFragment;

	private MaterialDialog mDialog;


	@ViewInject(R.id.ntsTab)
	NavigationTabStrip ntsTab;


    @ViewInject(R.id.btnLeft)
    Button btnLeft;

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exception_waybill);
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



	/**
	 * handleMessage only calls the superclass; getHandler hands this instance to other code.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public Handler getHandler() {
		return mHandler;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    @Event(value = R.id.btnLeft, type = View.OnClickListener.class)
	private void click(View view) {
		switch (view.getId()) {
			case R.id.btnLeft:

				finish();
				break;

		}
	}

	@Override
	public void onStartTabSelected(String title, int index) {

	}

	@Override
	public void onEndTabSelected(String title, int index) {

		// Only indexes 0 and 1 change the content; any other index leaves the current fragment in
		// place.
		switch (index) {
			case 0://未核销
				Log.d("onEndTabSelected--", index + "");
				setFragment(FRAGMENT_UNWRITTENOFF);
				break;

			case 1://已核销
				Log.d("onEndTabSelected--", index + "");
				setFragment(FRAGMENT_WRITTEN);
				break;
		}

	}


	private void init() {
        tvTitle.setText("异常运单");


        mContext = this;
		unSettlementFragment = new UnSettlementFragment();
		settlementFragment = new SettlementFragment();

		ntsTab.setOnTabStripSelectedIndexListener(this);
		// Tab 0 is selected and the not-written-off fragment is put into content_frame directly at
		// start.
		ntsTab.setTabIndex(0);
		//初次进入显示fragment
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, unSettlementFragment).commit();

	}

	private void setFragment(int fragmentCode) {

		switch (fragmentCode) {

			case FRAGMENT_UNWRITTENOFF:
				// Tab switches commit allowing state loss, so a switch after the activity saved
				// its state does not throw; the first display in init uses a plain commit.
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, unSettlementFragment).commitAllowingStateLoss();
				break;

			case FRAGMENT_WRITTEN:
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, settlementFragment).commitAllowingStateLoss();
				break;

		}

	}


}
