/*
 * Lists waybill rows, one string map each, with a dispatch action, a delete action and a detail
 * view per row. Creation inflates the row layout and has xUtils fill the holder's fields. Binding
 * first attaches the click handlers, then copies the waybill number, customer, route ends and
 * times into the text views. The dispatch button opens the vehicle-choosing screen for that
 * waybill, the delete area posts the row map to the owning fragment's handler, and the row body
 * opens the detail screen. Header and footer hooks produce nothing.
 */
package cn.com.dorvotro.logistics.adapter;

import android.content.Context;
import android.content.Intent;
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
import cn.com.dorvotro.logistics.business.dispatch.Mine.WaybillNoDepartureActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.distributionPlan.ChooseCarActivity;
import cn.com.dorvotro.logistics.fragment.NoDispatchFragment;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoDispatchAdapter extends UltimateViewAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's changes to the list appear once the adapter
     * is notified; never null after construction.
     */
    private List<Map<String,String>> mList;
    /**
     * Owning fragment; its handler carries delete requests out of the adapter.
     */
    private NoDispatchFragment mFragment;

    public NoDispatchAdapter(Context mContext, List<Map<String, String>> mList,NoDispatchFragment fragment) {
        super();
        this.mContext = mContext;
        this.mFragment = fragment;
        // A null list becomes an empty one, so counting and binding never dereference null.
        if(mList != null){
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.no_dispatch_adapter,parent,false);
        MyNoDispatchVH vh = new MyNoDispatchVH(view);
        // Fills the @ViewInject fields from the row view; without it the holder's fields stay null
        // and binding throws.
        x.view().inject(vh,view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyNoDispatchVH vh = (MyNoDispatchVH) holder;
        // Listeners are reattached on each bind, so a recycled view always points at the map for
        // its current position.
        setOnClick(vh,position);
        setText(vh,position);
    }

    private void setText(MyNoDispatchVH vh , int position) {
        // Uniform auto-size shrinks long route lines to fit their boxes rather than cutting them
        // off.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(vh.tvStartAddSmp,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(vh.tvEndAddSmp,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        Map<String,String> map = mList.get(position);

        vh.tvWaybillNumber.setText(map.get("WAYBILL_NUMBER"));
        vh.tvCustomerName.setText(map.get("customer_name"));
        vh.tvStartAddSmp.setText(util.getWaybillLineFromAds(map));
        vh.tvEndAddSmp.setText(util.getWaybillLineToAds(map));
        // CREATE_DATE and LOADTIME are shown as received, with no date parsing, so whatever format
        // the map holds appears unchanged.
        vh.tvWaybillStartTime.setText(map.get("CREATE_DATE"));
        vh.tvPlanSendCarTime.setText(map.get("LOADTIME"));

    }

    private void setOnClick(MyNoDispatchVH vh , int position) {

        // Captured by the three listeners below; each click uses the row as it was when bound.
        final Map<String,String> map = mList.get(position);

        vh.btnDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("onClick", "onBindViewHolder------------onClick");

                Intent intent = new Intent(mContext, ChooseCarActivity.class);

                intent.putExtra("CHOOSECARSTRING","CHOOSECAR_NODISPATCHADAPTER");

                intent.putExtra("CHOOSECAR_WAYBILLNUMBER",map.get("WAYBILL_NUMBER"));

                // mContext may not be an Activity, and starting an activity from a non-Activity
                // context needs this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        });

        vh.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message message = Message.obtain();
                // The adapter itself neither removes the entry nor refreshes; it only posts the
                // row map to the fragment's handler under DELETEWAYBILL.
                message.what = NoDispatchFragment.DELETEWAYBILL;
                message.obj = map;
                mFragment.getHandler().sendMessage(message);

                Log.d("onClick", "onBindViewHolder------------删除");
            }
        });

        vh.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WaybillNoDepartureActivity.class);
                // The detail screen receives only the waybill number, under the same WAYBILLNUMBER
                // key the dispatched list uses.
                intent.putExtra("WAYBILLNUMBER",map.get("WAYBILL_NUMBER"));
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
     * Fields are filled by x.view().inject from no_dispatch_adapter; the delete area comes from
     * the id LlDelete, capitalised unlike the rest, and each id must exist in that layout.
     */
    class MyNoDispatchVH extends RecyclerView.ViewHolder{

        @ViewInject(R.id.tvWaybillNumber)
        TextView tvWaybillNumber;
        @ViewInject(R.id.tvCustomerName)
        TextView tvCustomerName;
        @ViewInject(R.id.tvStartAddSmp)
        TextView tvStartAddSmp;
        @ViewInject(R.id.tvEndAddSmp)
        TextView tvEndAddSmp;
        @ViewInject(R.id.tvWaybillStartTime)
        TextView tvWaybillStartTime;
        @ViewInject(R.id.tvPlanSendCarTime)
        TextView tvPlanSendCarTime;

        @ViewInject(R.id.btnDispatch)
        Button btnDispatch;
        @ViewInject(R.id.LlDelete)
        LinearLayout llDelete;
        @ViewInject(R.id.llItem)
        LinearLayout llItem;


        public MyNoDispatchVH(View itemView) {
            super(itemView);
        }
    }
}
