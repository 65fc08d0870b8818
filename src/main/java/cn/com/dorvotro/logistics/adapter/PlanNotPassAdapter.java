/*
 * Lists waybill rows, one string map each. Besides the route and time fields, each row shows a
 * reason text, booking note numbers and a status. Creation inflates the row layout and lets xUtils
 * fill the holder; binding attaches three click handlers, then fills the texts and the status. The
 * phone area posts the row map to the owning fragment's handler, the reload button opens the
 * re-upload screen for that waybill, and the row body opens the waybill record screen with the
 * waybill number and both route lines. Header and footer hooks produce nothing.
 */
package cn.com.dorvotro.logistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.ReUploadActivity;
import cn.com.dorvotro.logistics.business.dispatch.Mine.WaybillRecordActivity;
import cn.com.dorvotro.logistics.fragment.PlanNotPassFragment;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PlanNotPassAdapter extends UltimateViewAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's changes to the list appear once the adapter
     * is notified; never null after construction.
     */
    private List<Map<String,String>> mList;
    private CommonTools tools;
    /**
     * Owning fragment; its handler receives the phone-call requests posted by rows.
     */
    private PlanNotPassFragment mFragment;

    public PlanNotPassAdapter(Context context, PlanNotPassFragment fragment, List<Map<String, String>> list) {
        super();
        mContext = context;
        mFragment = fragment;
        tools = new CommonTools(mContext);
        // A null list is swapped for an empty one, so getAdapterItemCount returns 0 instead of
        // throwing.
        if(list != null){
            mList = list;
        }else{
            mList = new ArrayList<>();
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.plan_not_pass_adapter,parent,false);
        MyPlanIngVH vh = new MyPlanIngVH(view);
        // Populates the holder's @ViewInject fields from the inflated view; skipping it leaves
        // them null and binding throws.
        x.view().inject(vh,view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyPlanIngVH vh = (MyPlanIngVH) holder;
        // Listeners are replaced on every bind so a recycled view never acts on the map of the row
        // it showed before.
        setOnClick(vh,position);
        setText(vh,position);
    }

    private void setText(MyPlanIngVH vh, int position) {
        // Uniform auto-size shrinks long start and end place lines to fit instead of cutting them
        // off.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(vh.tvStartAddSmp,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(vh.tvEndAddSmp,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        Map<String,String> map = mList.get(position);

        vh.tvWaybillNumber.setText(map.get("WAYBILL_NUMBER"));
        vh.tvCustomerName.setText(map.get("customer_name"));
        vh.tvStartAddSmp.setText(util.getWaybillLineFromAds(map));
        vh.tvEndAddSmp.setText(util.getWaybillLineToAds(map));
        vh.tvWaybillStartTime.setText(map.get("CREATE_DATE"));
        // REMARKS_SECTION must be present, because trim is called on the value and a missing key
        // throws a NullPointerException; surrounding spaces are cut, so "  late  " shows as
        // "late".
        vh.tvReson.setText(map.get("REMARKS_SECTION").trim());
        vh.tvTransNumber.setText(map.get("BOOKINGNOTE_NUMBERS"));
        // STATUS must be a decimal integer string; null or non-numeric text makes Integer.valueOf
        // throw before the status helper runs.
        util.setWaybillStatusOnlyText(mContext,vh.tvStatus,Integer.valueOf(map.get("STATUS")));
    }

    private void setOnClick(MyPlanIngVH vh, int position) {

        // Captured by all three listeners, so each click uses the row as it was when bound.
        final Map<String,String> map = mList.get(position);

        vh.llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message message = Message.obtain();

                // A pooled Message carries the row map to the fragment's handler under the
                // call-phone code; the adapter places no call itself.
                message.what = PlanNotPassFragment.PLANNOTPASSFRAGMENT_CALL_PHONE;
                message.obj = map;
                mFragment.getHandler().sendMessage(message);
            }
        });

        vh.btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the waybill number is passed; NEW_TASK is added because mContext may not be
                // an Activity.
                Intent intent = new Intent(mContext, ReUploadActivity.class);
                intent.putExtra("WAYBILLNUMBER",map.get("WAYBILL_NUMBER"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        vh.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WaybillRecordActivity.class);
                // The record screen takes the waybill number under WAYBILLRECORDID, a different
                // key from the WAYBILLNUMBER key used for the reload screen. The two route lines
                // come from the same helpers as the row text, so they carry the same values the
                // row displays.
                intent.putExtra("WAYBILLRECORDID",map.get("WAYBILL_NUMBER"));
                intent.putExtra("WAYBILL_FROM_ALIAS",util.getWaybillLineFromAds(map));
                intent.putExtra("WAYBILL_TO_ALIAS",util.getWaybillLineToAds(map));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Header and footer hooks are stubs: no holders are built and every header id is 0.
     */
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

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }

    /**
     * Fields are filled by x.view().inject from plan_not_pass_adapter, so each listed id must
     * exist in that layout.
     */
    class MyPlanIngVH extends RecyclerView.ViewHolder{

        @ViewInject(R.id.tvWaybillNumber)
        TextView tvWaybillNumber;
        @ViewInject(R.id.tvCustomerName)
        TextView tvCustomerName;
        @ViewInject(R.id.tvStatus)
        TextView tvStatus;
        @ViewInject(R.id.tvStartAddSmp)
        TextView tvStartAddSmp;
        @ViewInject(R.id.tvEndAddSmp)
        TextView tvEndAddSmp;
        @ViewInject(R.id.tvWaybillStartTime)
        TextView tvWaybillStartTime;

        @ViewInject(R.id.tvReson)
        TextView tvReson;
        @ViewInject(R.id.tvReviewDate)
        TextView tvReviewDate;
        @ViewInject(R.id.tvTransNumber)
        TextView tvTransNumber;
        @ViewInject(R.id.ivAlert)
        ImageView ivAlert;//提醒

        @ViewInject(R.id.llPhone)
        LinearLayout llPhone;
        @ViewInject(R.id.llItem)
        LinearLayout llItem;
        @ViewInject(R.id.btnReload)
        Button btnReload;

        public MyPlanIngVH(View itemView) {
            super(itemView);
        }
    }
}
