/*
 * Lists cars in a RecyclerView built on UltimateViewAdapter, one map of string fields per row, and
 * lets the user pick one row. onCreateViewHolder inflates pre_car_inflow_adapter into a
 * DispatchVH, and onBindViewHolder then fills its views in setText and wires its click areas in
 * setOnClick. The list is held by reference. The adapter writes an isChoose flag into its maps,
 * which setText reads back to choose the check icon. Tapping a car row reports that map to the
 * fragment's handler, and tapping the call area opens a call dialog through CommonTools.
 */
package cn.com.dorvotro.logistics.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.AddPreCarActivity;
import cn.com.dorvotro.logistics.fragment.PreCarInflowFragment;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PreCarInflowAdapter extends UltimateViewAdapter {

    private AddPreCarActivity mActivity;
    private PreCarInflowFragment mFragment;

    private List<Map<String,String>> mList;
    private CommonTools tools;

    public PreCarInflowAdapter(AddPreCarActivity activity, PreCarInflowFragment fragment,
                               List<Map<String,String>> list) {
        mActivity = activity;
        mFragment = fragment;
        mList = list;

        tools = new CommonTools(mActivity);
    }

    public static final int CARSTATUSEMTY	= 0;		//空闲
    public static final int CARSTATUSARRIVE	= 3;		//已到达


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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Listeners are replaced on each bind because a recycled DispatchVH still holds listeners
        // that captured the map of the row it showed before.
        DispatchVH vh = (DispatchVH) holder;

        setText(vh,position);

        setOnClick(vh,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pre_car_inflow_adapter, parent, false);
        DispatchVH vh = new DispatchVH(view);
        x.view().inject(vh,view);
        return vh;
    }

    /**
     * No header or footer holders are built here: these hooks return null, and generateHeaderId
     * returns 0 for every position.
     */
    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    class DispatchVH extends RecyclerView.ViewHolder{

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

        @ViewInject(R.id.tvWaybillKilmter)
        TextView tvWaybillKilmter;

        @ViewInject(R.id.tvKilmter)
        TextView tvKilmter;

        @ViewInject(R.id.ivIcon)
        ImageView ivIcon;

        @ViewInject(R.id.llCall)
        LinearLayout llCall;

        @ViewInject(R.id.llCar)
        LinearLayout llCar;

        public DispatchVH(View itemView) {
            super(itemView);
        }
    }

    private void setOnClick(DispatchVH vh, int position){
        // The map is captured per bind, so both listeners act on the row bound here even if the
        // holder is later reused.
        final Map map = mList.get(position);
        vh.llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tools.makeCallDialog(mActivity,(String) map.get("DRIVERMOBILE"),
                        (String) map.get("DRIVERNAME"));
            }
        });

        vh.llCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message carries the map object itself under ONCLICKCARITEM, so the fragment
                // receives the same entry whose isChoose is set just below.
                Message message = Message.obtain();
                message.obj = map;
                message.what = PreCarInflowFragment.ONCLICKCARITEM;
                mFragment.getmHandler().sendMessage(message);
                
                // Only one row can be chosen: every row is reset to "0" before the tapped map gets
                // "1". With four rows and row 2 tapped, rows 0, 1 and 3 end at "0".
                // notifyDataSetChanged then rebinds all rows so that setText redraws every icon.
                for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).put("isChoose","0");
                }
                map.put("isChoose","1");
                notifyDataSetChanged();
            }
        });
    }

    private void setText(DispatchVH vh, int position) {
        Map<String,String> map = mList.get(position);

        vh.tvCarNum.setText(map.get("CARNUMBER"));
        vh.tvCarType.setText(map.get("CARTYPE"));
       // ISSOCIALCAR and EXECUTIONSTATUS must hold decimal integers. Integer.valueOf throws
       // NumberFormatException on a null or non-numeric value, and the bind fails.
       util.setCarAttributeText(vh.tvCarAttribute,Integer.valueOf(map.get("ISSOCIALCAR")));
        vh.tvCarTertialiy.setText(map.get("SITE_NAME"));
        util.setCarStatusText(mActivity,vh.tvStatus,Integer.valueOf(map.get("EXECUTIONSTATUS")));
        vh.tvDriver.setText(map.get("DRIVERNAME"));
        vh.tvDriverPhone.setText(map.get("DRIVERMOBILE"));
        vh.tvWaybillKilmter.setText(map.get("END_SITE_DISTANCE")+"km");
        // A status accepted by util.isCarArrive shows 0km whatever CAR_SITE_DISTANCE holds.
        // Otherwise that field gets km appended, so "12.5" shows as 12.5km and a missing value as
        // nullkm.
        if (util.isCarArrive(Integer.valueOf(map.get("EXECUTIONSTATUS")))){
            vh.tvKilmter.setText( "0"+"km");
        }else {
            vh.tvKilmter.setText(map.get("CAR_SITE_DISTANCE")+"km");
        }

        // Each branch sets an icon because holders are recycled. Only an isChoose of 1 gets
        // icon_check. A value of "0", any other number or a missing key gets icon_nocheck, so a
        // reused view never keeps the last row's mark.
        if (map.containsKey("isChoose")){
            if (Integer.valueOf(map.get("isChoose")) == 1) {
                vh.ivIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.icon_check));
            }else {
                vh.ivIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.icon_nocheck));
            }
        }else {
            vh.ivIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.icon_nocheck));
        }
    }
}
