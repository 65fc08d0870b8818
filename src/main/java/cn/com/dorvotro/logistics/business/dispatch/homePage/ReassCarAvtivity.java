/*
 * Shows one dispatched waybill, passed in as a serialized map, and lets the user reassign it to
 * another vehicle. getData fills the fields from the map and falls back from an address alias to
 * the city name when the alias is empty. The reassign button opens ChooseCarActivity with a mode
 * string and the waybill number; when that screen returns RESULT_OK, this one reports RESULT_OK to
 * its own caller and closes. The phone icon offers a call to the current driver.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.ChooseCarActivity;
import cn.com.dorvotro.logistics.util.CommonTools;

import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 重派单
 */
public class ReassCarAvtivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvWaybillNumber)
    TextView tvWaybillNumber;
    @ViewInject(R.id.tvCustomerName)
    TextView tvCustomerName;
    @ViewInject(R.id.tvStartAddSmp)
    TextView tvStartAddSmp;
    @ViewInject(R.id.tvEndAddSmp)
    TextView tvEndAddSmp;
    @ViewInject(R.id.tvPlanSendCarTime)
    TextView tvPlanSendCarTime;
    @ViewInject(R.id.tvDriver)
    TextView tvDriver;
    @ViewInject(R.id.tvReson)
    TextView tvReson;
    @ViewInject(R.id.tvWaybillCancelTime)
    TextView tvWaybillCancelTime;

    private CommonTools tools;
    private Map<String, String> map;

    /**
     * Request code that onActivityResult matches when ChooseCarActivity returns.
     */
    private final int CHOOSECAR = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ress_car_activity);
        x.view().inject(this);
        // init sets up the helper used by the click handler, and getData fills the injected views,
        // so both must run after injection.
        init();
        getData();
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

    @Event(value = {R.id.btnRessCar, R.id.btnLeft, R.id.ivPhone}, type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnRessCar:
                Intent intent = new Intent();
                // Mode string telling ChooseCarActivity that it is running the reassignment flow.
                intent.putExtra("CHOOSECARSTRING", "CHOOSECAR_REASSCAR");
                intent.setClass(this, ChooseCarActivity.class);
                intent.putExtra("CHOOSECAR_WAYBILLNUMBER", map.get("WAYBILL_NUMBER"));
                startActivityForResult(intent, CHOOSECAR);
                break;
            case R.id.ivPhone:
                // Uses the driver name and mobile from the same map that getData displayed.
                tools.makeCallDialog(this, map.get("DriverMobile"), map.get("DriverName"));
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is acted on; a cancelled choice leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSECAR:
                    // Passes the success on to whichever activity started this one, then closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * 初始化
     */
    private void init() {
        tools = new CommonTools(this);
        tvTitle.setText("重派单");
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The map must arrive under this extra key, because every field below is read from it.
        map = (Map<String, String>) getIntent().getSerializableExtra("DISPATCHWAYBILLSTRING");
        tvWaybillNumber.setText(map.get("WAYBILL_NUMBER"));
        tvCustomerName.setText(map.get("customer_name"));
        String startAddSmp = map.get("FROM_ADDR_ALIAS");
        String endAddSmp = map.get("TO_ADDR_ALIAS");
        // Only an exact empty string falls back to the city; "".equals also accepts null without
        // throwing, but a null alias is kept as it is. For example, FROM_ADDR_ALIAS "" with
        // FROMCITY "X" shows X.
        if ("".equals(startAddSmp)) {
            startAddSmp = map.get("FROMCITY");
        }else {
            startAddSmp = map.get("FROM_ADDR_ALIAS");
        }
        if ("".equals(endAddSmp)) {
            endAddSmp = map.get("TOCITY");
        }else {
            endAddSmp = map.get("TO_ADDR_ALIAS");
        }
        tvStartAddSmp.setText(startAddSmp);
        tvEndAddSmp.setText(endAddSmp);
        tvPlanSendCarTime.setText(map.get("PLAN_DEPART_TIME"));
        tvWaybillCancelTime.setText(map.get("CANCEL_TIME"));
        // Name and mobile are joined by three spaces; a missing entry prints as the text "null"
        // through string concatenation.
        tvDriver.setText(map.get("DriverName") + "   " + map.get("DriverMobile"));
        tvReson.setText(map.get("CANCEL_CAUSE"));
    }
}
