/*
 * Lists candidate cars for ChooseCarActivity with car, status and driver text, and adds two
 * distance labels built from string map values. Holders are created with xUtils injection, then
 * bound by setText and after that setOnClick. EXECUTIONSTATUS sets the status label and also
 * decides whether the car distance is forced to zero. The single listener on the row container
 * hands the row's map to the activity's handler.
 */
package cn.com.dorvotro.logistics.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.ChooseCarActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Same rows as ChooseCarAdapter, plus two distances. A tap sends the row map to the activity's
 * handler as message 6001 (ChooseCarActivity.SELECTCAR).
 */
public class ChooseCarInflowAdapter extends UltimateViewAdapter {

    private ChooseCarActivity mActivity;
    /**
     * The rows read the same keys as the plain car list, plus END_SITE_DISTANCE and
     * CAR_SITE_DISTANCE for the two distance labels.
     */
    private List<Map<String, String>> mList;
    private CommonTools tools;

    public ChooseCarInflowAdapter(ChooseCarActivity activity, List<Map<String, String>> list) {
        mActivity = activity;
        mList = list;
        tools = new CommonTools(mActivity);
    }

    @Override
    public RecyclerView.ViewHolder newCustomViewHolder(View view) {
        return super.newCustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder in this class builds only ChooseCarInflowVH.
        ChooseCarInflowVH vh = (ChooseCarInflowVH) holder;
        setText(vh, position);
        setOnClick(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.choose_car_inflow_adapter, parent, false);
        ChooseCarInflowVH vh = new ChooseCarInflowVH(view);
        // The injection fills the annotated fields, including the two distance views, before any
        // bind uses them.
        x.view().inject(vh, view);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    private void setOnClick(ChooseCarInflowVH vh, int position) {
        // The map is captured at bind time, and each bind replaces the listener, so a recycled
        // holder sends the row it currently shows.
        final Map<String, String> map = mList.get(position);
        vh.llCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message carries the map by reference, so the activity receives the same
                // object the list holds.
                Message msg = Message.obtain();
                msg.what = ChooseCarActivity.SELECTCAR;
                msg.obj = map;
                mActivity.getHandler().sendMessage(msg);
            }
        });
    }


    /**
     * EXECUTIONSTATUS is parsed twice, once for the status label and once for the distance check.
     * ISSOCIALDRIVER is parsed once. All of these must be decimal integer strings, or
     * Integer.valueOf throws NumberFormatException during the bind.
     */
    private void setText(ChooseCarInflowVH vh, int position) {
        Map<String, String> map = mList.get(position);
        vh.tvCarNum.setText(map.get("CARNUMBER"));
        vh.tvCarType.setText(map.get("CARTYPE"));
        //社会车辆的车属
        util.setCarAttributeText(vh.tvCarAttribute, Integer.valueOf(map.get("ISSOCIALDRIVER")));
        vh.tvCarTertialiy.setText(map.get("SITE_NAME"));
        //状态
        util.setCarStatusText(mActivity, vh.tvStatus, Integer.valueOf(map.get("EXECUTIONSTATUS")));

        vh.tvDriver.setText(map.get("DRIVERNAME"));
        vh.tvDriverPhone.setText(map.get("DRIVERMOBILE"));
        // The distance is shown as the raw string with "km" appended and no rounding or unit
        // conversion, so "12.5" becomes "12.5km".
        vh.tvWaybillKilmter.setText(map.get("END_SITE_DISTANCE") + "km");
        // When util.isCarArrive accepts the parsed status, the car-to-site label is a fixed "0km"
        // whatever CAR_SITE_DISTANCE holds. Otherwise it is built like the waybill distance, so
        // "3" shows "3km".
        if (util.isCarArrive(Integer.valueOf(map.get("EXECUTIONSTATUS")))) {
            vh.tvKilmter.setText("0km");
        } else {
            vh.tvKilmter.setText(map.get("CAR_SITE_DISTANCE") + "km");
        }

    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * The holder's fields are looked up by their annotation ids when onCreateViewHolder calls
     * inject.
     */
    class ChooseCarInflowVH extends RecyclerView.ViewHolder {

        @ViewInject(R.id.llCar)
        LinearLayout llCar;

        @ViewInject(R.id.tvCarNum)
        TextView tvCarNum;

        @ViewInject(R.id.tvCarType)
        TextView tvCarType;

        @ViewInject(R.id.tvCarAttribute)
        TextView tvCarAttribute;

        @ViewInject(R.id.tvCarTertialiy)
        TextView tvCarTertialiy;

        @ViewInject(R.id.tvStatus)
        TextView tvStatus;

        @ViewInject(R.id.tvDriver)
        TextView tvDriver;

        @ViewInject(R.id.tvDriverPhone)
        TextView tvDriverPhone;

        @ViewInject(R.id.tvKilmter)
        TextView tvKilmter;

        @ViewInject(R.id.tvWaybillKilmter)
        TextView tvWaybillKilmter;

        public ChooseCarInflowVH(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }


}
