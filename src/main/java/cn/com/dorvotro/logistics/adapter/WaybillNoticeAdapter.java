/*
 * Binds waybill notice records into RecyclerView rows; each record is a string map keyed by server
 * field names. onCreateViewHolder inflates a row and lets xUtils fill the holder's @ViewInject
 * fields, then onBindViewHolder fills the texts and wires two buttons for that position. The phone
 * button opens a call dialog through CommonTools with the driver's mobile and name. The handle
 * button posts the whole record map to the activity's Handler as msg.obj. The header and footer
 * hooks return null or do nothing.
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
import cn.com.dorvotro.logistics.business.dispatch.homePage.WaybillNoticeActivity;
import cn.com.dorvotro.logistics.util.CommonTools;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WaybillNoticeAdapter extends UltimateViewAdapter {

    private WaybillNoticeActivity mActivity;
    private List<Map<String, String>> mList;
    private CommonTools tools;

    /**
     * The list is kept by reference, and getAdapterItemCount reads its size; one CommonTools
     * instance serves every row's call dialog.
     */
    public WaybillNoticeAdapter(WaybillNoticeActivity mActivity, List<Map<String, String>> mList) {
        this.mActivity = mActivity;
        this.mList = mList;
        tools = new CommonTools(mActivity);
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
    public RecyclerView.ViewHolder newCustomViewHolder(View view) {
        return super.newCustomViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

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
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }



    /**
     * Every row reports the same header id of 0.
     */
    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because onCreateViewHolder creates WaybillNoticeVH for each row.
        WaybillNoticeVH vh = (WaybillNoticeVH) holder;
        setText(vh, position);
        setOnClick(vh, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.waybill_notice_adapter, parent, false);
        WaybillNoticeVH vh = new WaybillNoticeVH(view);
        // Injection must run before any bind; until then the holder's view fields are null.
        x.view().inject(vh, view);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // Only data rows are counted here; a null list passed to the constructor would throw at
        // this point.
        return mList.size();
    }

    private void setOnClick(WaybillNoticeVH vh, int position) {
        // The record is captured as a final local, so each listener acts on the record bound at
        // this position when the row was last bound.
        final Map<String, String> map = mList.get(position);
        //拨打电话
        vh.llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tools.makeCallDialog(mActivity,map.get("DriverMobile"),map.get("DriverName"));
            }
        });
        //处理
        vh.llHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Message msg = Message.obtain();
                    // No what code is set; the record map itself is the payload the activity
                    // receives.
                    msg.obj = map;
                    mActivity.getHandler().sendMessage(msg);
            }
        });
    }

    private void setText(WaybillNoticeVH vh, int position) {
        final Map<String, String> map = mList.get(position);

        vh.tvWaybillNumber.setText(map.get("WAYBILL_NUMBER"));
        vh.tvLineName.setText(map.get("customer_name"));
        String fromAlias = map.get("FROM_ADDR_ALIAS");
        String toAlias = map.get("TO_ADDR_ALIAS");
        // The city is used only when the alias is exactly the empty string. For example,
        // FROM_ADDR_ALIAS "" with FROMCITY "Wuhan" shows "Wuhan". A missing alias is null and is
        // passed on unchanged.
        String fromAddress = "".equals(fromAlias)? map.get("FROMCITY"): map.get("FROM_ADDR_ALIAS");
        String toAddress = "".equals(toAlias)? map.get("TOCITY"): map.get("TO_ADDR_ALIAS");
        vh.tvStartAddSmp.setText(fromAddress);
        vh.tvEndAddSmp.setText(toAddress);
        vh.tvPlanSendCarTime.setText(map.get("PLAN_DEPART_TIME"));
        vh.tvWaybillCancelTime.setText(map.get("CANCEL_TIME"));
        // The driver's name and mobile share one line, separated by three spaces.
        vh.tvDriver.setText(map.get("DriverName") + "   " + map.get("DriverMobile"));
    }

    /**
     * The fields stay null until x.view().inject fills them from the annotated ids.
     */
    class WaybillNoticeVH extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tvWaybillNumber)
        TextView tvWaybillNumber;           //运单编号
        @ViewInject(R.id.tvLineName)
        TextView tvLineName;                //客户名称
        @ViewInject(R.id.tvStartAddSmp)
        TextView tvStartAddSmp;             //起始地简称
        @ViewInject(R.id.tvEndAddSmp)
        TextView tvEndAddSmp;               //目的地简称
        @ViewInject(R.id.tvPlanSendCarTime)
        TextView tvPlanSendCarTime;         //计划发车时间
        @ViewInject(R.id.tvDriver)
        TextView tvDriver;                  //司机
        @ViewInject(R.id.tvWaybillCancelTime)
        TextView tvWaybillCancelTime;       //运单取消时间
        @ViewInject(R.id.llPhone)
        LinearLayout llPhone;               //联系司机
        @ViewInject(R.id.llHandle)
        LinearLayout llHandle;              //处理


        public WaybillNoticeVH(View view) {
            super(view);
        }
    }
}
