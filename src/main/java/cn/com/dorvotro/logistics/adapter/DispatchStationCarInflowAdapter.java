/*
 * Binds inbound vehicles, each a string map, into cards like the standby list, with two added
 * parts. Dispatch and create-waybill clicks are gated on the row's EXECUTIONSTATUS: only the codes
 * 0 and 3 post a message with the matching CarInflowFragment code and the row map to the
 * fragment's handler, and any other code shows a toast. The vehicle-task and call buttons act
 * without a gate. setText shows both the distance to the site and the waybill's end distance, and
 * it uses util.isCarArrive to choose which pair of button panels is visible. The list is shared
 * with the caller and is not checked for null.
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
import cn.com.dorvotro.logistics.fragment.CarInflowFragment;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DispatchStationCarInflowAdapter extends UltimateViewAdapter {
    /**
     * The status codes that allow dispatch and waybill creation; setOnClick compares the parsed
     * EXECUTIONSTATUS with these two values and no others.
     */
    public static final int CARSTATUSEMTY = 0;// 空车
    public static final int CARSTATUSARRIVE = 3;// 到达

    private DispatchStationActivity mActivity;
    /**
     * Each map needs the keys read in setText, and EXECUTIONSTATUS and ISSOCIALCAR must be integer
     * strings because they are parsed on bind and on click.
     */
    private List<Map<String, String>> mList;
    private CommonTools tools;
    private CarInflowFragment mFragment;

    /**
     * list must be non-null, since getAdapterItemCount calls size() on it directly.
     */
    public DispatchStationCarInflowAdapter(DispatchStationActivity activity, CarInflowFragment fragment,
                                           List<Map<String, String>> list) {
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
        // Text, panel visibility and listeners are all reset per bind, so a recycled holder never
        // keeps another row's state.
        final DispatchVH vh = (DispatchVH) holder;
        setText(vh, position);
        setOnClick(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dispatch_car_inflow_adapter, parent, false);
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
        // The map is captured at bind time, but its status is read inside each click, so a change
        // to that same map object before the click is honored.
        final Map<String, String> map = mList.get(position);
        vh.llDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of 0 or 3 posts the dispatch message; any other code, such as 1, shows
                // the toast saying a vehicle that is running a task cannot be assigned.
                if (Integer.valueOf(map.get("EXECUTIONSTATUS")) == CARSTATUSEMTY
                        || Integer.valueOf(map.get("EXECUTIONSTATUS")) == CARSTATUSARRIVE) {
                    Message msg = Message.obtain();
                    msg.what = CarInflowFragment.DISPATCHNITEMCLIK;
                    msg.obj = map;
                    mFragment.getmHandler().sendMessage(msg);
                } else {
                    util.showToast(mActivity, "车辆正在执行任务，不能被指派。");
                }
            }
        });
        vh.llCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same gate guards waybill creation, and a rejected click shows the toast
                // saying a vehicle that is running a task cannot have a waybill created.
                if (Integer.valueOf(map.get("EXECUTIONSTATUS")) == CARSTATUSEMTY
                        || Integer.valueOf(map.get("EXECUTIONSTATUS")) == CARSTATUSARRIVE) {
                    Message msg = Message.obtain();
                    msg.what = CarInflowFragment.CREATENITEMCLIK;
                    msg.obj = map;
                    mFragment.getmHandler().sendMessage(msg);
                } else {
                    util.showToast(mActivity, "车辆正在执行任务，不能被创建运单。");
                }
            }
        });

        vh.llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tools.makeCallDialog(mActivity, map.get("DRIVERMOBILE"), map.get("DRIVERNAME"));
            }
        });
        vh.llCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vehicle-task message is sent for any status, with the row map as obj.
                Message msg = Message.obtain();
                msg.what = CarInflowFragment.CARTASKITEMCLIK;
                msg.obj = map;
                mFragment.getmHandler().sendMessage(msg);
            }
        });
    }

    private void setText(DispatchVH vh, int position) {
        Map<String, String> map = mList.get(position);
        vh.tvCarNum.setText(map.get("CARNUMBER"));
        vh.tvCarType.setText(map.get("CARTYPE"));
        util.setCarAttributeText(vh.tvCarAttribute, Integer.valueOf(map.get("ISSOCIALCAR")));
        vh.tvCarTertialiy.setText(map.get("SITE_NAME"));
        util.setCarStatusText(mActivity, vh.tvStatus, Integer.valueOf(map.get("EXECUTIONSTATUS")));
        vh.tvDriver.setText(map.get("DRIVERNAME"));
        vh.tvDriverPhone.setText(map.get("DRIVERMOBILE"));
        // The waybill distance comes from END_SITE_DISTANCE and is shown as received with "km"
        // appended.
        vh.tvWaybillKilmter.setText(map.get("END_SITE_DISTANCE") + "km");
        // When util.isCarArrive reports arrival, the site distance is forced to "0km" instead of
        // the reported CAR_SITE_DISTANCE.
        if (util.isCarArrive(Integer.valueOf(map.get("EXECUTIONSTATUS")))) {
            vh.tvKilmter.setText("0km");
        } else {
            vh.tvKilmter.setText(map.get("CAR_SITE_DISTANCE") + "km");
        }

        // Arrived cars show the llDispatchCan and llCreateCan panels and hide the two llNo panels,
        // and all other cars get the reverse. Both branches set all four views so recycling cannot
        // leak visibility; the click gates test the status codes directly rather than this helper.
        if (util.isCarArrive(Integer.valueOf(map.get("EXECUTIONSTATUS")))) {// 到达
            vh.llDispatchCan.setVisibility(View.VISIBLE);
            vh.llCreateCan.setVisibility(View.VISIBLE);
            vh.llNoDispatch.setVisibility(View.GONE);
            vh.llNoCreate.setVisibility(View.GONE);
        } else {
            vh.llDispatchCan.setVisibility(View.GONE);
            vh.llCreateCan.setVisibility(View.GONE);
            vh.llNoDispatch.setVisibility(View.VISIBLE);
            vh.llNoCreate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for one inbound card; the four visibility panels are toggled in setText, and
     * llDispatch, llCreate, llCall and llCar receive the listeners.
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
        @ViewInject(R.id.llDispatchCan)
        LinearLayout llDispatchCan;
        @ViewInject(R.id.llCreateCan)
        LinearLayout llCreateCan;
        @ViewInject(R.id.llNoDispatch)
        LinearLayout llNoDispatch;
        @ViewInject(R.id.llNoCreate)
        LinearLayout llNoCreate;
        @ViewInject(R.id.tvWaybillKilmter)
        TextView tvWaybillKilmter;

        public DispatchVH(View view) {
            super(view);
        }
    }
}
