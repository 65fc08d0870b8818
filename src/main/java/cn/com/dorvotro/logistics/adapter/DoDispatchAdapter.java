/*
 * Shows waybill rows in a RecyclerView through the UltimateViewAdapter base, with one string map
 * per row from the list passed in. onCreateViewHolder inflates the row layout and has xUtils fill
 * the holder's view fields. onBindViewHolder then attaches the row's two click handlers and copies
 * the map's values into the text views. Tapping the phone area hands the row's map to the owning
 * fragment's handler, and tapping the row body opens the waybill detail screen with the waybill
 * number. The header and footer hooks build nothing.
 */
package cn.com.dorvotro.logistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.WaybillNoDepartureActivity;
import cn.com.dorvotro.logistics.fragment.DoDispatchFrgament;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DoDispatchAdapter extends UltimateViewAdapter {


    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to its list appear once the
     * adapter is notified; never null after construction.
     */
    private List<Map<String,String>> mList;
    private CommonTools tools ;
    /**
     * Owning fragment; its handler receives the phone-call requests posted by rows.
     */
    private DoDispatchFrgament mFrgament;

    public DoDispatchAdapter(Context context, DoDispatchFrgament frgament, List<Map<String, String>> list) {
        super();
        mContext = context;
        tools = new CommonTools(mContext);
        mFrgament = frgament;
        // A null list is replaced by an empty one, so getAdapterItemCount and binding can index
        // mList without a null check.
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.do_dispatch_adapter,parent,false);
        MyDoDispatchVH vh = new MyDoDispatchVH(view);
        // Fills the @ViewInject fields of the holder from this row view; without it every field of
        // MyDoDispatchVH stays null and binding fails.
        x.view().inject(vh,view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyDoDispatchVH vh= (MyDoDispatchVH) holder;
        // Listeners are set again on every bind, so a recycled row view acts on the map at its new
        // position, not the one it showed before.
        setOnClick(vh,position);
        setText(vh,position);


    }

    private void setText(MyDoDispatchVH vh, int position) {
        // Uniform auto-size lets long start and end place lines shrink to fit their boxes instead
        // of being cut off.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(vh.tvStartAddSmp,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(vh.tvEndAddSmp,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        Map<String,String> map = mList.get(position);

        // Keys are looked up exactly as written, with their mixed case; a missing key yields null
        // for that field.
        vh.tvWaybillNumber.setText(map.get("WAYBILL_NUMBER"));
        vh.tvCustomerName.setText(map.get("customer_name"));
        vh.tvStartAddSmp.setText(util.getWaybillLineFromAds(map));
        vh.tvEndAddSmp.setText(util.getWaybillLineToAds(map));
        vh.tvWaybillStartTime.setText(map.get("CREATE_DATE"));
        vh.tvPlanSendCarTime.setText(map.get("LOADTIME"));
        vh.tvCarNum.setText(map.get("CarNumber"));
        vh.tvDriver.setText(map.get("DriverName"));
        // STATUS must hold a decimal integer string: a missing or non-numeric value makes
        // Integer.valueOf throw, while "3" passes 3 to the status helper.
        util.setWaybillStatusOnlyText(mContext,vh.tvStatus,Integer.valueOf(map.get("STATUS")));

    }

    private void setOnClick(MyDoDispatchVH vh, int position) {

        // The anonymous listeners capture this map, so each click reports the row as it was when
        // it was bound.
        Map<String,String> map = mList.get(position);

        vh.llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Message.obtain reuses a pooled Message; the fragment's handler gets the row map
                // as obj under the call-phone code.
                Message message = Message.obtain();

                message.what = DoDispatchFrgament.DODISPATCHFRGAMENT_CALL_PHONE;
                message.obj = map;
                mFrgament.getHandler().sendMessage(message);

            }
        });

        vh.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WaybillNoDepartureActivity.class);
                intent.putExtra("WAYBILLNUMBER",map.get("WAYBILL_NUMBER"));
                // mContext may not be an Activity, and starting an activity from a non-Activity
                // context without this flag throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Header and footer hooks are stubs: no header or footer holders are built, and every header
     * id is 0.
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
     * Fields are filled by x.view().inject from do_dispatch_adapter, so each listed id must exist
     * in that layout.
     */
    class MyDoDispatchVH extends RecyclerView.ViewHolder{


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
        @ViewInject(R.id.tvPlanSendCarTime)
        TextView tvPlanSendCarTime;
        @ViewInject(R.id.tvCarNum)
        TextView tvCarNum;
        @ViewInject(R.id.tvDriver)
        TextView tvDriver;
        @ViewInject(R.id.llPhone)
        LinearLayout llPhone;
        @ViewInject(R.id.llItem)
        LinearLayout llItem;



        public MyDoDispatchVH(View itemView) {
            super(itemView);
        }
    }
}
