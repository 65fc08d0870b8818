/*
 * Shows car search results in a RecyclerView built on UltimateViewAdapter, one map of string
 * fields per row, inflated from add_temporary_car_adapter into a TemporaryCarVH. onBindViewHolder
 * fills the text in setText and then attaches two button listeners in setOnClick. Neither button
 * changes the list. Each posts a Message carrying the row map to SearchCarActivity's handler, with
 * ADDTEMPRORARYCAR for tvAdd and CHANGEDRIVERRORARYCAR for tvChangeDriver, so the activity decides
 * what follows.
 */
package cn.com.dorvotro.logistics.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.SearchCarActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchCarAdapter extends UltimateViewAdapter {

    private SearchCarActivity mActivity;

    private List<Map<String,String>> mList;
    private CommonTools tools;

    public SearchCarAdapter(SearchCarActivity activity,
                            List<Map<String,String>> list) {
        mActivity = activity;
        mList = list;

        tools = new CommonTools(mActivity);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast relies on onCreateViewHolder, which builds only TemporaryCarVH. Binding
        // replaces both listeners, since a recycled holder would otherwise keep the previous row's
        // map.
        TemporaryCarVH vh = (TemporaryCarVH) holder;

        setText(vh,position);

        setOnClick(vh,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent without attaching gives the row correct layout params and
        // leaves attachment to RecyclerView.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.add_temporary_car_adapter, parent, false);
        TemporaryCarVH vh = new TemporaryCarVH(view);
        x.view().inject(vh,view);
        return vh;
    }

    /**
     * No header or footer rows are built: these hooks return null and generateHeaderId returns 0.
     */
    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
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

    class TemporaryCarVH extends RecyclerView.ViewHolder{

        @ViewInject(R.id.tvCarNum)
        TextView tvCarNum;

        @ViewInject(R.id.tvCarType)
        TextView tvCarType;

        @ViewInject(R.id.tvCarAttribute)
        TextView tvCarAttribute;

        @ViewInject(R.id.tvDriver)
        TextView tvDriver;

        @ViewInject(R.id.tvDriverPhone)
        TextView tvDriverPhone;

        @ViewInject(R.id.tvAdd)
        TextView tvAdd;

        @ViewInject(R.id.tvChangeDriver)
        TextView tvChangeDriver;

        public TemporaryCarVH(View itemView) {
            super(itemView);
        }
    }


    private void setOnClick(TemporaryCarVH vh, int position){
       // The map is captured once per bind. Both listeners send this same map object taken from
       // mList, so changes the activity makes to it show in the list.
       final Map map = mList.get(position);
        vh.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = Message.obtain();
                message.what = SearchCarActivity.ADDTEMPRORARYCAR;
                message.obj = map;
                mActivity.getHandler().sendMessage(message);
            }
        });

        vh.tvChangeDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This message has the same shape as the add button's, and only the what code
                // differs, so the handler tells the two actions apart by what alone.
                Message message = Message.obtain();
                message.what = SearchCarActivity.CHANGEDRIVERRORARYCAR;
                message.obj = map;
                mActivity.getHandler().sendMessage(message);
            }
        });
    }

    private void setText(TemporaryCarVH vh, int position) {
        Map<String,String> map = mList.get(position);

        vh.tvCarNum.setText(map.get("CARNUMBER"));
        vh.tvCarType.setText(map.get("CARTYPE"));
        // ISSOCIALCAR must be a decimal integer string, since Integer.valueOf throws
        // NumberFormatException on null or non-numeric text. The other fields are set as given,
        // and a missing one leaves its TextView empty.
        util.setCarAttributeText(vh.tvCarAttribute,Integer.valueOf(map.get("ISSOCIALCAR")));
        vh.tvDriver.setText(map.get("DRIVERNAME"));
        vh.tvDriverPhone.setText(map.get("DRIVERMOBILE"));

    }
}
