/*
 * Shows waybill records, each a map of string fields, as RecyclerView rows through the
 * UltimateViewAdapter base, with no header or footer holders. onCreateViewHolder inflates a row
 * and lets xUtils fill the holder's annotated views. onBindViewHolder then wires clicks and fills
 * text for one position. Clicks do not act here: they hand the row's map to the owning fragment's
 * Handler with a message code, and the fragment decides what a call or item tap does. Most text
 * comes straight from map keys, while start and end places, status and unusual type go through
 * util helpers.
 */
package cn.com.dorvotro.logistics.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.fragment.SettlementFragment;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettlementAdapter extends UltimateViewAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show up once the adapter is
     * notified. A null list passed to the constructor becomes an empty one, so the row count is 0
     * instead of a failure.
     */
    private List<Map<String,String>> mList;

    private Context mContext;
    /**
     * Its Handler receives every click message built in setOnClick.
     */
    private SettlementFragment mFragment;
    private CommonTools tools;
    public SettlementAdapter(Context mContext,SettlementFragment mFragment ,List<Map<String, String>> mList) {
        this.mContext = mContext;
        tools = new CommonTools(this.mContext);
        this.mFragment = mFragment;
        if(mList!=null){
            this.mList = mList;
        }else{
            this.mList = new ArrayList<>();
        }

    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        // Returning null here and in newHeaderHolder means this adapter supplies no footer or
        // header views of its own.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.settlement_adapter, parent, false);
        MySettlementVH holder = new MySettlementVH(view);
        // Injection must run before any bind, because every holder field is set only through its
        // @ViewInject annotation and stays null until then.
        x.view().inject(holder,view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder creating MySettlementVH for rows.
        MySettlementVH settlementVH = (MySettlementVH)holder;
        setOnClick(settlementVH,position);
        setText(settlementVH,position);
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
    /**
     * The constructor sets no fields; x.view().inject in onCreateViewHolder fills them by the view
     * ids in the annotations.
     */
    class MySettlementVH extends RecyclerView.ViewHolder{
        //运单号
        @ViewInject(R.id.tvWaybillNumber)
        TextView tvWaybillNumber;
        //车牌
        @ViewInject(R.id.tvWaybillStartTime)
        TextView tvWaybillStartTime;
        //运单状态
        @ViewInject(R.id.tvWaybillStatus)
        TextView tvWaybillStatus;
        //发货人
        @ViewInject(R.id.tvCustomerName)
        TextView tvCustomerName;
        //运单始发地
        @ViewInject(R.id.tvStartAddSmp)
        TextView tvStartAddSmp;
        //运单目的地
        @ViewInject(R.id.tvEndAddSmp)
        TextView tvEndAddSmp;
        //车辆信息
        @ViewInject(R.id.tvCarNum)
        TextView tvCarNum;

        //司机信息
        @ViewInject(R.id.tvDriver)
        TextView tvDriver;

        //拨打电话
        @ViewInject(R.id.llPhone)
        LinearLayout llPhone;
        //item
        @ViewInject(R.id.llItem)
        LinearLayout llItem;
        //抛货类型
        @ViewInject(R.id.tvThrowType)
        TextView tvThrowType;
        //计划装车时间
        @ViewInject(R.id.tvPlanSendCarTime)
        TextView tvPlanSendCarTime;
        public MySettlementVH(View itemView) {
            super(itemView);
        }
    }
    private void setOnClick(MySettlementVH holder , int position){
        // The listeners below capture this map, so each click sends the record that was bound at
        // this position. Rebinding a recycled holder replaces both listeners with ones for the new
        // record.
        Map<String,String> map = mList.get(position);
        //拨打电话
        holder.llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message.obtain takes a pooled Message. The what field tells the fragment's
                // Handler which action was requested, and obj carries the whole row map.
                Message msg = Message.obtain();
                msg.what = SettlementFragment.SETTLEMENTFRAGMENT_CALL_PHONE;
                msg.obj = map;
                mFragment.getHandler().sendMessage(msg);
            }
        });
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = SettlementFragment.SETTLEMENTFRAGMENT_EXCEPDETAIL;
                msg.obj = map;
                mFragment.getHandler().sendMessage(msg);
            }
        });

    }
    private void setText(MySettlementVH holder,int position){
        // Uniform autosize lets long start and end places shrink to fit their TextViews.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.tvStartAddSmp, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.tvEndAddSmp, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        Map<String,String> map = mList.get(position);
        //初始化单号
        holder.tvWaybillNumber.setText(map.get("WAYBILL_NUMBER"));

        //初始化发货人信息
        holder.tvCustomerName.setText(map.get("customer_name"));

        //初始化地点
        holder.tvStartAddSmp.setText(util.getWaybillLineFromAds(map));
        holder.tvEndAddSmp.setText(util.getWaybillLineToAds(map));
        //车牌
        holder.tvWaybillStartTime.setText(map.get("CarNumber"));
        //司机信息
        holder.tvDriver.setText(map.get("DriverName") + "  " + map.get("DriverMobile"));

        //初始化状态
        util.setWaybillStatusOnlyText(mContext,holder.tvWaybillStatus , Integer.valueOf(map.get("STATUS")));

        //抛货类型
        util.setUnusualText(holder.tvThrowType,Integer.valueOf(map.get("UNUSUAL_TYPE")));
    }
}
