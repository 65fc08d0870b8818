/*
 * Binds a list of per-day records, each a string map, into rows that show a month-day label and a
 * vehicle count, and lets the user pick one day. Clicking a row posts a REFRESH message carrying
 * that day's map to the owning activity's handler. It then rewrites the "isChoose" flag in every
 * map so only the clicked row holds "0", and redraws all rows so setText can swap backgrounds. The
 * caller's list is used and mutated in place, and a null list becomes an empty one. The header and
 * footer hooks return null or do nothing, so only plain rows are produced.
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
import cn.com.dorvotro.logistics.business.dispatch.Mine.DispatchRecordListActivity;
import cn.com.dorvotro.logistics.util.CommonTools;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DispatchRecordListDateAdapter extends UltimateViewAdapter {
    private DispatchRecordListActivity mActivity;
    /**
     * Rows in display order; each map must carry "day", "DAYNUM" and "isChoose", because setText
     * reads all three on every bind.
     */
    private List<Map<String, String>> mList;
    private CommonTools tools;

    /**
     * Keeps the caller's list rather than copying it, so the activity and this adapter see the
     * same maps; a null list gives an empty list and a count of zero.
     */
    public DispatchRecordListDateAdapter(DispatchRecordListActivity activity, List<Map<String, String>> mList) {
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
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dispatch_record_date_item_adapter, parent, false);
        DispatchRecordDateVH holder = new DispatchRecordDateVH(view);
        // xUtils fills the @ViewInject fields from the inflated view; without this call the
        // holder's views stay null and setText fails.
        x.view().inject(holder, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DispatchRecordDateVH vh = (DispatchRecordDateVH) holder;
        final Map<String, String> map = mList.get(position);
        setText(vh, position);
        // The listener captures the position from this bind, and notifyDataSetChanged after each
        // click rebinds every row with a fresh listener.
        vh.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = DispatchRecordListActivity.REFRESH;
                msg.obj = mList.get(position);
                mActivity.getHandler().sendMessage(msg);
                // Marks the clicked index "0" and every other row "-1"; clicking position 2 of 4
                // leaves the flags as -1, -1, 0, -1. setText compares the parsed flag with 0, so
                // any other number draws the unselected background.
                for (int i = 0; i < mList.size(); i++) {
                    if (i == position) {
                        mList.get(i).put("isChoose", "0");
                    } else {
                        mList.get(i).put("isChoose", "-1");
                    }

                }
                // A full redraw is needed because the previously selected row also has to lose its
                // highlight.
                notifyDataSetChanged();
            }
        });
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

    private void setText(DispatchRecordDateVH vh, int position) {
        Map<String, String> map = mList.get(position);
        // split takes a regex, so the dot is escaped; "day" needs at least three dot-separated
        // parts, and "A.05.06" is shown as "05-06" from parts 1 and 2.
        String[] s = map.get("day").split("\\.");
        vh.tvDate.setText(s[1] + "-" + s[2]);
        vh.tvNum.setText(map.get("DAYNUM") + "车");
        // Integer.valueOf throws NumberFormatException when "isChoose" is null or not a number, so
        // every map must hold an integer string here.
        if (Integer.valueOf(map.get("isChoose")) == 0) {
            vh.llItem.setBackgroundResource(R.drawable.background_deep_blue_recordlist_selector_corner);
        } else {
            vh.llItem.setBackgroundResource(R.drawable.background_deep_null_recordlist_selector_corner);
        }
    }

    /**
     * Holder for one day row; its three fields are filled by x.view().inject in
     * onCreateViewHolder.
     */
    class DispatchRecordDateVH extends RecyclerView.ViewHolder {
        @ViewInject(R.id.llItem)
        LinearLayout llItem;
        @ViewInject(R.id.tvDate)
        TextView tvDate;
        @ViewInject(R.id.tvNum)
        TextView tvNum;

        public DispatchRecordDateVH(View view) {
            super(view);
        }
    }
}
