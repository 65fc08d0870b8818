/*
 * Shows one selectable text per condition map for ChooseConditionActivity, and the type passed to
 * the constructor decides which map key becomes that text. setText switches on the type. Car type,
 * customer, line and project rows show a single field. The two address types show ALIAS, or a
 * joined address when ALIAS is empty. A tap on the text sends the row map to the activity's
 * handler.
 */
package cn.com.dorvotro.logistics.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.entity.ConditionType;
import cn.com.dorvotro.logistics.util.ChooseConditionActivity;
import cn.com.dorvotro.logistics.util.CommonTools;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseConditionAdapter extends UltimateViewAdapter {

    private ChooseConditionActivity mActivity;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter shows
     * whatever list was passed.
     */
    private List<Map<String, String>> mList = new ArrayList<>();
    private CommonTools tools;
    /**
     * This is set only in the constructor and is compared against ConditionType constants in
     * setText. It stays the same for every row.
     */
    private int mChooseType;

    public ChooseConditionAdapter(ChooseConditionActivity activity, List<Map<String, String>> list, int ChooseType) {
        mActivity = activity;
        mList = list;
        tools = new CommonTools(mActivity);
        mChooseType = ChooseType;
    }

    @Override
    public RecyclerView.ViewHolder newCustomViewHolder(View view) {
        return super.newCustomViewHolder(view);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder in this class builds only ChooseConditionVH.
        ChooseConditionVH vh = (ChooseConditionVH) holder;
        setText(vh, position);
        setOnClick(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.choose_condition_adapter, parent, false);
        ChooseConditionVH vh = new ChooseConditionVH(view);
        // This fills tvType, which both setText and setOnClick use on every bind.
        x.view().inject(vh, view);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    private void setOnClick(ChooseConditionVH vh, int position) {
        // The map is captured at bind time, and each bind replaces the listener, so a recycled row
        // sends the map it currently shows.
        final Map<String, String> map = mList.get(position);
        vh.tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what is left at the value Message.obtain gives, 0, so the handler gets only the
                // row map in obj to act on.
                Message msg = Message.obtain();
                msg.obj = map;
                mActivity.getHandler().sendMessage(msg);
            }
        });
    }


    /**
     * A type value that matches none of the cases sets no text on this bind.
     */
    private void setText(ChooseConditionVH vh, int position) {
        Map<String, String> map = mList.get(position);
        switch (mChooseType) {
            case ConditionType.TYPE_CAR_TYPE:
                vh.tvType.setText(map.get("CAR_TYPE"));
                break;
            case ConditionType.TYPE_CUSTOMER:
                vh.tvType.setText(map.get("NAME"));
                break;
            case ConditionType.TYPE_TRALINE:
                vh.tvType.setText(map.get("LINE_NAME"));
                break;
            case ConditionType.TYPE_PROJECT:
                vh.tvType.setText(map.get("PROJECT_NAME"));
                break;
            // TYPE_STRATADDRESS has no break and runs the TYPE_ENDADDRESS branch.
            case ConditionType.TYPE_STRATADDRESS:

            case ConditionType.TYPE_ENDADDRESS:
                // Null and the empty string both count as no alias. The null test comes first, so
                // equals is never called on null. For example, ALIAS "" with PROVINCE "P", CITY
                // "C", DISTRICT "D" and CONTACTADDRESS "No.1" shows "PCDNo.1", joined with no
                // separators.
                if (map.get("ALIAS") == null || map.get("ALIAS").equals("")) {
                    vh.tvType.setText(map.get("PROVINCE") + map.get("CITY") + map.get("DISTRICT")
                            + map.get("CONTACTADDRESS"));
                } else {
                    vh.tvType.setText(map.get("ALIAS"));
                }

                break;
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
     * tvType is looked up by its annotation id when onCreateViewHolder calls inject.
     */
    class ChooseConditionVH extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tvType)
        TextView tvType;

        public ChooseConditionVH(View itemView) {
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
