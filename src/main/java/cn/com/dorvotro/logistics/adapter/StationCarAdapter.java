/*
 * Shows vehicle records, each a map of string fields, as RecyclerView rows for a
 * StationCarsActivity through UltimateViewAdapter, with no header or footer holders. Rows are
 * inflated and their views filled by xUtils injection. Each bind fills text first and then
 * attaches click listeners for that row. Four of the five click targets post a Message carrying
 * the row map to the activity's Handler, with an activity constant as the code. The call target
 * instead opens a dial dialog through CommonTools. Car attribute and status are turned into text
 * by util helpers; other fields come straight from upper-case map keys.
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
import cn.com.dorvotro.logistics.business.dispatch.homePage.StationCarsActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StationCarAdapter extends UltimateViewAdapter {

    private StationCarsActivity mActivity;
    /**
     * The caller must pass a non-null list: it is stored as given, and its size is the row count.
     */
    private List<Map<String,String>> mList;
    /**
     * Only the call click uses it, to show the dial dialog.
     */
    private CommonTools tools;

    public StationCarAdapter(StationCarsActivity mActivity , List<Map<String, String>> list) {
        this.mActivity = mActivity;
        this.mList = list;
        tools = new CommonTools(this.mActivity);
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newCustomViewHolder(View itemView) {
        return super.newCustomViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_station_car, parent, false);
        StationCarVH holder = new StationCarVH(view);
        // Injection fills every @ViewInject field of the holder; until it runs, those fields are
        // null.
        x.view().inject(holder,view);

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder creating StationCarVH for rows.
        StationCarVH carVH = (StationCarVH)holder;
        setText(carVH,position);
        setOnClick(carVH,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    class StationCarVH extends RecyclerView.ViewHolder{
        //车牌
        @ViewInject(R.id.tvCarNum)
        TextView tvCarNum;
        //车型
        @ViewInject(R.id.tvCarType)
        TextView tvCarType;
        //车辆属性
        @ViewInject(R.id.tvCarAttribute)
        TextView tvCarAttribute;
        //车辆站点
        @ViewInject(R.id.tvCarTertialiy)
        TextView tvCarTertialiy;
        //车辆状态
        @ViewInject(R.id.tvStatus)
        TextView tvStatus;
        //派遣司机姓名
        @ViewInject(R.id.tvDriver)
        TextView tvDriver;
        //司机电话
        @ViewInject(R.id.tvDriverPhone)
        TextView tvDriverPhone;
        //拨打电话
        @ViewInject(R.id.llCall)
        LinearLayout llCall;
        //距离
        @ViewInject(R.id.tvKilmter)
        TextView tvKilmter;
        //派车
        @ViewInject(R.id.llDispatch)
        LinearLayout llDispatch;
        //生单
        @ViewInject(R.id.llCreate)
        LinearLayout llCreate;
        //转注册司机
        @ViewInject(R.id.llChangeDriver)
        LinearLayout llChangeDriver;
        //整体
        @ViewInject(R.id.llCarItem)
        LinearLayout llCarItem;
        //车
        @ViewInject(R.id.llCar)
        LinearLayout llCar;
        public StationCarVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * 初始化点击事件
     */
    private void setOnClick(StationCarVH holder ,int position){
        // Marked final so that the listeners can capture it. Each click sends the record bound at
        // this position, and a rebind replaces every listener.
        final Map<String,String> map = mList.get(position);
        //派车
        holder.llDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = StationCarsActivity.DISPATCHNITEMCLIK;
                msg.obj = map;
                mActivity.getHandler().sendMessage(msg);
            }
        });
        //生单
        holder.llCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = StationCarsActivity.CREATENITEMCLIK;
                msg.obj = map;
                mActivity.getHandler().sendMessage(msg);
            }
        });
        //拨打电话
        holder.llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other targets, this one acts inside the adapter, passing the row's
                // DRIVERMOBILE and DRIVERNAME to the dial dialog.
                tools.makeCallDialog(mActivity,map.get("DRIVERMOBILE") ,map.get("DRIVERNAME"));

            }
        });
        //转注册司机
        holder.llChangeDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = StationCarsActivity.ITEMCHANDRICLIK;
                msg.obj = map;
                mActivity.getHandler().sendMessage(msg);
            }
        });
        //整车
        holder.llCarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = StationCarsActivity.ITEMDETAILCLIK;
                msg.obj = map;
                mActivity.getHandler().sendMessage(msg);
            }
        });
    }

    private void setText(StationCarVH holder,int position){
        Map<String,String> map = mList.get(position);
        //车牌
        holder.tvCarNum.setText(map.get("CARNUMBER"));

        //车型
        holder.tvCarType.setText(map.get("CARTYPE"));

        //车辆属性
        util.setCarAttributeText(holder.tvCarAttribute,Integer.valueOf(map.get("ISSOCIALCAR")));

        //车辆站点
        holder.tvCarTertialiy.setText(map.get("SITE_NAME"));

        //车辆状态
        util.setCarStatusText(mActivity,holder.tvStatus,Integer.valueOf(map.get("EXECUTIONSTATUS")));

        //派遣司机姓名
        holder.tvDriver.setText(map.get("DRIVERNAME"));
        //司机电话
        holder.tvDriverPhone.setText(map.get("DRIVERMOBILE"));

        //调度指定地点用车到目的的距离
        holder.tvKilmter.setText(map.get("car_site_distance")+"km");
    }

}
