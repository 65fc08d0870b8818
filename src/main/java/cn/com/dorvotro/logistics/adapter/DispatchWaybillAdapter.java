/*
 * Lists waybills as string maps and keeps a single selection through each map's "check" flag,
 * which is "true" or "false". Clicking a row sets every flag to "false" and then the clicked one
 * to "true". It then sends that map as obj to the activity's handler and redraws all rows so
 * setText can pick the highlighted or plain background. setText also falls back from an empty
 * address alias to the city name for both ends of the route. The caller's list is used and mutated
 * in place, and a null list becomes an empty one.
 */
package cn.com.dorvotro.logistics.adapter;

import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchWaybillActivity;
import cn.com.dorvotro.logistics.util.CommonTools;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DispatchWaybillAdapter extends UltimateViewAdapter {
    private DispatchWaybillActivity mActivity;
    /**
     * Each map must hold "check" as well as the text keys read in setText; the maps are shared
     * with the activity, which receives them through the handler.
     */
    private List<Map<String, String>> mList;
    private CommonTools tools;

    /**
     * Keeps the caller's list by reference, and a null list gives an empty list so size() is safe
     * to call.
     */
    public DispatchWaybillAdapter(DispatchWaybillActivity activity, List<Map<String, String>> mList) {
        mActivity = activity;
        tools = new CommonTools(mActivity);
        if (mList != null)
            this.mList = mList;
        else this.mList = new ArrayList<>();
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
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dispatch_waybill_adapter, parent, false);
        MyDispatchWaybillVH holder = new MyDispatchWaybillVH(view);
        x.view().inject(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyDispatchWaybillVH vh = (MyDispatchWaybillVH) holder;
        // setText and setOnClick both run on every bind, so a recycled holder gets this row's
        // background, text and click position.
        setText(vh, position);
        setOnClick(vh, position);
    }

    private void setText(MyDispatchWaybillVH vh, int position) {
        final Map<String, String> map = mList.get(position);
        // equals is called on the stored value, so "check" must be non-null in every map or
        // binding throws NullPointerException.
        if (map.get("check").equals("true")) {
            vh.llItem.setBackgroundResource(R.drawable.background_deep_blue_dispatch_selector_corner);
        } else {
            vh.llItem.setBackgroundResource(R.drawable.background_deep_white_mytask_selector_corner);
        }

        vh.tvWaybillNumber.setText(map.get("WAYBILL_NUMBER"));
        vh.tvCustomerName.setText(map.get("customer_name"));
        String fromAdrr = map.get("FROM_ADDR_ALIAS");
        String toAdrr = map.get("TO_ADDR_ALIAS");
        // An empty alias falls back to the city: FROM_ADDR_ALIAS "" with FROMCITY "X" shows "X". A
        // null alias is not equal to "", so it is passed to setText unchanged.
        fromAdrr = "".equals(fromAdrr) ? map.get("FROMCITY") : map.get("FROM_ADDR_ALIAS");
        toAdrr = "".equals(toAdrr) ? map.get("TOCITY") : map.get("TO_ADDR_ALIAS");
        vh.tvStartAddSmp.setText(fromAdrr);
        vh.tvEndAddSmp.setText(toAdrr);
        vh.tvWaybillStartTime.setText(map.get("CREATE_DATE"));
        vh.tvPlanSendCarTime.setText(map.get("LOADTIME"));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    private void setOnClick(MyDispatchWaybillVH vh, final int position) {
        vh.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every row first keeps at most one "check" at "true", which is the only
                // state setText highlights.
                setNoneCheck();
                Map<String, String> map = mList.get(position);
                map.put("check", "true");

                Log.d("onClick", "onBindViewHolder------------");
                // Only obj is set, and what keeps its default of 0 from obtain, so the activity's
                // handler gets the selected map with no action code.
                Message msg = Message.obtain();
                msg.obj = map;
                mActivity.getHandler().sendMessage(msg);
                // A full redraw is needed because the previously selected row must also lose its
                // blue background.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 重置所有运单状态为未选中状态
     */
    private void setNoneCheck() {
        // Writes into the caller's maps directly, so the activity's list reflects the cleared
        // selection as well.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).put("check", "false");
        }
    }

    /**
     * Holder for one waybill row; x.view().inject fills its fields, and llItem carries both the
     * selection background and the click listener.
     */
    class MyDispatchWaybillVH extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tvWaybillNumber)
        TextView tvWaybillNumber;// 运单号
        @ViewInject(R.id.tvCustomerName)
        TextView tvCustomerName;// 客户名称
        @ViewInject(R.id.tvStartAddSmp)
        TextView tvStartAddSmp;// 出发地
        @ViewInject(R.id.tvEndAddSmp)
        TextView tvEndAddSmp;// 目的地
        @ViewInject(R.id.tvWaybillStartTime)
        TextView tvWaybillStartTime;// 运单创建时间
        @ViewInject(R.id.tvPlanSendCarTime)
        TextView tvPlanSendCarTime;// 计划装车时间
        @ViewInject(R.id.llItem)
        LinearLayout llItem;

        public MyDispatchWaybillVH(View itemView) {
            super(itemView);
        }
    }
}
