/*
 * Binds standby vehicles, each a string map, into cards that show plate, type, ownership
 * attribute, site, execution status, driver and distance, and wires four buttons on each card. The
 * dispatch, create and vehicle-task buttons each post a message to the fragment's handler, with
 * what set to the matching CarStandbyFragment code and obj set to the row's map, so the fragment
 * decides what each action does. The call button opens a dial dialog through CommonTools using the
 * row's driver phone and name. The list is shared with the caller by reference and is not checked
 * for null. The header and footer hooks return null or do nothing.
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
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import cn.com.dorvotro.logistics.fragment.CarStandbyFragment;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DispatchStationCarAdapter extends UltimateViewAdapter {
    private DispatchStationActivity mActivity;
    /**
     * Each map needs the keys read in setText, and ISSOCIALCAR and EXECUTIONSTATUS must hold
     * integer strings because they are parsed on every bind.
     */
    private List<Map<String, String>> mList;
    private CommonTools tools;
    private CarStandbyFragment mFragment;

    /**
     * list must be non-null, since getAdapterItemCount calls size() on it without a check.
     */
    public DispatchStationCarAdapter(DispatchStationActivity activity, CarStandbyFragment fragment, List<Map<String, String>> list) {
        mActivity = activity;
        mFragment = fragment;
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
        // Text and listeners are reset on every bind because holders are recycled and would
        // otherwise keep the previous row's data and click targets.
        final DispatchVH vh = (DispatchVH) holder;
        setText(vh, position);
        setOnClick(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dispatch_car_adapter, parent, false);
        DispatchVH holder = new DispatchVH(view);
        x.view().inject(holder, view);
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    private void setOnClick(final DispatchVH vh, int position) {
        // The map is captured at bind time, so every click sends the object that was bound to this
        // holder, not a fresh lookup by position.
        final Map<String, String> map = mList.get(position);
        vh.llDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message.obtain takes a message from the shared pool instead of allocating one
                // per click.
                Message msg = Message.obtain();
                msg.what = CarStandbyFragment.DISPATCHNITEMCLIK;
                msg.obj = map;
                // Only what and obj are set, so the fragment's handler can tell the three actions
                // apart only by the what code.
                mFragment.getmHandler().sendMessage(msg);
            }
        });
        vh.llCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = CarStandbyFragment.CREATENITEMCLIK;
                msg.obj = map;
                mFragment.getmHandler().sendMessage(msg);
            }
        });

        vh.llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number and name come straight from the row map, and CommonTools builds
                // the call dialog from them.
                tools.makeCallDialog(mActivity, map.get("DRIVERMOBILE"), map.get("DRIVERNAME"));
            }
        });
        vh.llCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = CarStandbyFragment.CARTASKITEMCLIK;
                msg.obj = map;
                mFragment.getmHandler().sendMessage(msg);
            }
        });
    }

    private void setText(DispatchVH vh, int position) {
        Map<String, String> map = mList.get(position);
        vh.tvCarNum.setText(map.get("CARNUMBER"));
        vh.tvCarType.setText(map.get("CARTYPE"));
        // The ownership flag is parsed before util turns it into a label; a missing or non-numeric
        // value throws NumberFormatException and the bind stops.
        util.setCarAttributeText(vh.tvCarAttribute, Integer.valueOf(map.get("ISSOCIALCAR")));
        vh.tvCarTertialiy.setText(map.get("SITE_NAME"));
        // The execution status is parsed the same way and passed with the activity to util, which
        // sets the status text.
        util.setCarStatusText(mActivity, vh.tvStatus, Integer.valueOf(map.get("EXECUTIONSTATUS")));
        vh.tvDriver.setText(map.get("DRIVERNAME"));
        vh.tvDriverPhone.setText(map.get("DRIVERMOBILE"));
        // The distance is shown exactly as received, with "km" appended and no rounding or unit
        // conversion.
        vh.tvKilmter.setText(map.get("CAR_SITE_DISTANCE") + "km");
    }

    /**
     * Holder for one vehicle card; x.view().inject fills its views by id, and the four
     * LinearLayouts are the click targets wired in setOnClick.
     */
    class DispatchVH extends RecyclerView.ViewHolder {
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
        @ViewInject(R.id.llCall)
        LinearLayout llCall;
        @ViewInject(R.id.llDispatch)
        LinearLayout llDispatch;
        @ViewInject(R.id.llCar)
        LinearLayout llCar;
        @ViewInject(R.id.llCreate)
        LinearLayout llCreate;

        public DispatchVH(View view) {
            super(view);
        }
    }
}
