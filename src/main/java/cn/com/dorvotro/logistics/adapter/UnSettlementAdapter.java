/*
 * Lists unsettled waybill records as RecyclerView rows for an UnSettlementFragment through
 * UltimateViewAdapter, with no header or footer holders. Row views are inflated and filled by
 * xUtils injection, and each bind wires clicks first, then fills text from the row's map. The
 * phone area posts a call message, and both the row and its button post the same relieve message.
 * Each message carries the whole map to the fragment's Handler, which acts on it. Besides the
 * shared waybill fields, a row shows an unread marker when DISPATCH_IS_READ is 0.
 */
package cn.com.dorvotro.logistics.adapter;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.fragment.UnSettlementFragment;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UnSettlementAdapter extends UltimateViewAdapter {
    /**
     * Held by reference; a null list in the constructor becomes an empty one, so the row count is
     * then 0.
     */
    private List<Map<String,String>> mList;

    private Context mContext;
    private CommonTools tools;
    private UnSettlementFragment mFragment;
    public UnSettlementAdapter(Context mContext ,UnSettlementFragment mFragment, List<Map<String, String>> mList) {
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
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.unsettlement_adapter, parent, false);
        MyUnSettlementVH holder = new MyUnSettlementVH(view);
        // Injection fills every @ViewInject field, including tvNoRead and btnRelieve, before any
        // bind uses them.
        x.view().inject(holder,view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyUnSettlementVH unSettlementVH = (MyUnSettlementVH)holder;
        setOnClick(unSettlementVH,position);
        setText(unSettlementVH,position);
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
    class MyUnSettlementVH extends RecyclerView.ViewHolder{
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
        //是否有新指令
        @ViewInject(R.id.tvNoRead)
        TextView tvNoRead;
        //状态按钮
        @ViewInject(R.id.btnRelieve)
        Button btnRelieve;
        public MyUnSettlementVH(View itemView) {
            super(itemView);
        }
    }
  private void setOnClick(MyUnSettlementVH holder , int position){
      // All three listeners capture this map, so a click sends the record bound at this position
      // until a rebind replaces them.
      Map<String,String> map = mList.get(position);
      //拨打电话
      holder.llPhone.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Message msg = Message.obtain();
              msg.what = UnSettlementFragment.UNSETTLEMENTFRAGMENT_CALL_PHONE;
              msg.obj = map;
              mFragment.getHandler().sendMessage(msg);
          }
      });

      // Tapping the row and tapping btnRelieve send the same code and map, so the fragment's
      // Handler cannot tell which one was pressed.
      holder.llItem.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Message msg = Message.obtain();
              msg.what = UnSettlementFragment.UNSETTLEMENTFRAGMENT_RELIEVE;
              msg.obj = map;
              mFragment.getHandler().sendMessage(msg);
              Log.d("onClick", "onBindViewHolder------------");
          }
      });

      holder.btnRelieve.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Message msg = Message.obtain();
              msg.what = UnSettlementFragment.UNSETTLEMENTFRAGMENT_RELIEVE;
              msg.obj = map;
              mFragment.getHandler().sendMessage(msg);
          }
      });
  }
    private void setText(MyUnSettlementVH holder,int position){
        // Uniform autosize lets long start and end places shrink to fit their TextViews.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.tvStartAddSmp,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.tvEndAddSmp, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        Map<String,String> map = mList.get(position);
        //初始化单号
        holder.tvWaybillNumber.setText(map.get("WAYBILL_NUMBER"));

        //初始化发货人信息
        holder.tvCustomerName.setText(map.get("customer_name"));

        //初始化地点
        holder.tvStartAddSmp.setText(util.getWaybillLineFromAds(map));
        holder.tvEndAddSmp.setText(util.getWaybillLineToAds(map));

        //初始化状态
        util.setWaybillStatusOnlyText(mContext,holder.tvWaybillStatus , Integer.valueOf(map.get("STATUS")));

        //初始化抛货类型
        util.setUnusualText(holder.tvThrowType,Integer.valueOf(map.get("UNUSUAL_TYPE")));

        //初始化车牌
        holder.tvWaybillStartTime.setText(map.get("CarNumber"));

        //初始化司机信息
        holder.tvDriver.setText(map.get("DriverName") + "  " + map.get("DriverMobile"));

        // The Integer is unboxed for the comparison, so "0" shows the marker and any other number,
        // such as "1", hides it. Both branches are needed because a recycled row may keep the
        // other visibility.
        if (Integer.valueOf(map.get("DISPATCH_IS_READ")) == 0) {
            holder.tvNoRead.setVisibility(View.VISIBLE);
        } else {
            holder.tvNoRead.setVisibility(View.GONE);
        }
    }
}
