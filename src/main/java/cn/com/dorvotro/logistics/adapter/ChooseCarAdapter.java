/*
 * Shows one row per car map for ChooseCarActivity and reports taps back to that activity through
 * its handler. onCreateViewHolder inflates the row layout and lets xUtils fill the holder's
 * annotated fields. onBindViewHolder then calls setText to copy map values into those fields and
 * setOnClick to attach the listeners. The list is held by reference, so the activity's later
 * changes to it appear once the adapter is notified. Messages carry the same map object the list
 * holds, not a copy.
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

public class ChooseCarAdapter extends UltimateViewAdapter {

    private ChooseCarActivity mActivity;
    /**
     * Each row is a string map. The keys read are CARNUMBER, CARTYPE, ISSOCIALDRIVER, SITE_NAME,
     * EXECUTIONSTATUS, DRIVERNAME and DRIVERMOBILE.
     */
    private List<Map<String, String>> mList;
    private CommonTools tools;

    public ChooseCarAdapter(ChooseCarActivity activity, List<Map<String, String>> list) {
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
        // The cast holds because onCreateViewHolder in this class builds only ChooseCarVH.
        ChooseCarVH vh = (ChooseCarVH) holder;
        setText(vh, position);
        setOnClick(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.choose_car_adapter, parent, false);
        ChooseCarVH vh = new ChooseCarVH(view);
        // This fills every @ViewInject field from the inflated view; setText and setOnClick use
        // those fields directly on each bind.
        x.view().inject(vh, view);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return mList.size();
    }

    private void setOnClick(ChooseCarVH vh, int position) {
        // The map is read at bind time and captured by both listeners. Each bind replaces the
        // listeners, so a recycled holder reports the row it currently shows.
        final Map<String, String> map = mList.get(position);
        vh.llCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message.obtain reuses a pooled message, and sendMessage only queues it on the
                // activity's handler, so the activity handles the tap after onClick returns.
                Message msg = Message.obtain();
                msg.what = ChooseCarActivity.SELECTCAR;
                msg.obj = map;
                mActivity.getHandler().sendMessage(msg);
            }
        });

        // Both listeners send the same map. A tap on the row container sends SELECTCAR and a tap
        // on this text sends CHANGEDRIVERRORARYCAR, so the handler tells the two actions apart
        // only by what.
        vh.tvChangeDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = ChooseCarActivity.CHANGEDRIVERRORARYCAR;
                msg.obj = map;
                mActivity.getHandler().sendMessage(msg);
            }
        });
    }


    /**
     * Copies one row into the holder. ISSOCIALDRIVER and EXECUTIONSTATUS go through
     * Integer.valueOf before util formats them, so both must be decimal integer strings. A null
     * value or text such as "2a" throws NumberFormatException and stops the bind.
     */
    private void setText(ChooseCarVH vh, int position) {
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
     * Each field is looked up by the id in its annotation when onCreateViewHolder calls inject.
     */
    class ChooseCarVH extends RecyclerView.ViewHolder {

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

        @ViewInject(R.id.tvChangeDriver)
        TextView tvChangeDriver;

        public ChooseCarVH(View itemView) {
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
