/*
 * Lists dispatch records from string maps and opens WaybillRecordActivity for the tapped record.
 * onCreateViewHolder inflates dispatch_record_item_adapter and injects the holder.
 * onBindViewHolder fills the row through setText, then sets a click listener that puts the waybill
 * number and the from and to text into an Intent. The from and to text come from the same util
 * calls used for display, so the next screen gets the strings shown in the row. STATUS sets both
 * the label and the background color of the status view.
 */
package cn.com.dorvotro.logistics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.WaybillRecordActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DispatchRecordListAdapter extends UltimateViewAdapter {

    /**
     * The activity is used to inflate rows, read colors and start the record screen.
     */
    private Activity mActivity;
    private List<Map<String, String>> mList;
    private CommonTools tools;

    public DispatchRecordListAdapter(Activity activity, List<Map<String, String>> list) {
        mActivity = activity;
        tools = new CommonTools(mActivity);
        // A null list becomes an empty one, so getAdapterItemCount returns 0 instead of failing.
        if (list != null) {
            mList = list;
        } else {
            mList = new ArrayList<>();
        }
    }


    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dispatch_record_item_adapter, parent, false);
        DispatchRecordVH vh = new DispatchRecordVH(view);
        x.view().inject(vh, view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DispatchRecordVH vh = (DispatchRecordVH) holder;
        setText(vh, position);
        // The map is captured at bind time, and each bind replaces the listener, so a recycled row
        // opens the record it currently shows.
        final Map<String, String> map = mList.get(position);
        vh.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WaybillRecordActivity.class);
                // The waybill number is sent under the extra key WAYBILLRECORDID, while the row's
                // from and to text go under WAYBILL_FROM_ALIAS and WAYBILL_TO_ALIAS.
                intent.putExtra("WAYBILLRECORDID", map.get("WAYBILL_NUMBER"));
                intent.putExtra("WAYBILL_FROM_ALIAS", util.getWaybillLineFromAds(map));
                intent.putExtra("WAYBILL_TO_ALIAS", util.getWaybillLineToAds(map));
                mActivity.startActivity(intent);
            }
        });
    }


    /**
     * The row reads WAYBILL_NUMBER, CarNumber, DriverName, DISPATCH_TIME, BOOKINGNOTE_NUMBERS and
     * STATUS. STATUS must be a decimal integer string, or Integer.valueOf throws
     * NumberFormatException in the first test.
     */
    private void setText(DispatchRecordVH vh, int position) {
        Map<String, String> map = mList.get(position);
        vh.tvWaybillNumber.setText(map.get("WAYBILL_NUMBER"));
        vh.tvStartAddSmp.setText(util.getWaybillLineFromAds(map));
        vh.tvEndAddSmp.setText(util.getWaybillLineToAds(map));
        vh.tvCarNum.setText(map.get("CarNumber"));
        vh.tvDriver.setText(map.get("DriverName"));
        vh.tvInFectSendCarTime.setText(map.get("DISPATCH_TIME"));
        vh.tvTransNumber.setText(map.get("BOOKINGNOTE_NUMBERS"));
        // STATUS is parsed again for each test. 16 is approved, -16 not approved, 15 signed and -1
        // cancelled, each with its own color. Any other value, for example 3, falls to "未签收" (not
        // signed) on red.
        if(Integer.valueOf(map.get("STATUS"))==16){
            vh.tvStatus.setText("审核通过");
            vh.tvStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.authed_bg));
        }else if(Integer.valueOf(map.get("STATUS"))==-16){
            vh.tvStatus.setText("审核不通过");
            vh.tvStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.text_orange_yellow));
        }else if(Integer.valueOf(map.get("STATUS"))==15){
            vh.tvStatus.setText("已签收");
            vh.tvStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.blue_bg));
        }else if(Integer.valueOf(map.get("STATUS"))==-1){
            vh.tvStatus.setText("已取消");
            vh.tvStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.white_line));
        }else{
            vh.tvStatus.setText("未签收");
            vh.tvStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.red));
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
    class DispatchRecordVH extends RecyclerView.ViewHolder {

        @ViewInject(R.id.llItem)
        LinearLayout llItem;

        @ViewInject(R.id.tvWaybillNumber)
        TextView tvWaybillNumber;

        @ViewInject(R.id.tvStartAddSmp)
        TextView tvStartAddSmp;

        @ViewInject(R.id.tvEndAddSmp)
        TextView tvEndAddSmp;

        @ViewInject(R.id.tvCarNum)
        TextView tvCarNum;

        @ViewInject(R.id.tvDriver)
        TextView tvDriver;

        @ViewInject(R.id.tvTransNumber)
        TextView tvTransNumber;

        @ViewInject(R.id.tvInFectSendCarTime)
        TextView tvInFectSendCarTime;

        @ViewInject(R.id.tvStatus)
        TextView tvStatus;




        public DispatchRecordVH(View itemView) {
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
