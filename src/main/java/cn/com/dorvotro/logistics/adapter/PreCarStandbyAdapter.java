/*
 * Lists standby cars in a RecyclerView built on UltimateViewAdapter, one map of string fields per
 * row, with one row selectable at a time. Binding fills a DispatchVH inflated from
 * pre_car_standby_adapter through setText, then attaches the call and car-row listeners through
 * setOnClick. Selection lives in an isChoose entry that the click handler writes into the shared
 * row maps and setText reads back. A car tap posts the row map to PreCarStandbyFragment's handler,
 * and a call tap passes the driver's mobile and name to CommonTools.makeCallDialog.
 */
package cn.com.dorvotro.logistics.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.AddPreCarActivity;
import cn.com.dorvotro.logistics.fragment.PreCarStandbyFragment;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PreCarStandbyAdapter extends UltimateViewAdapter {

    private AddPreCarActivity mActivity;
    private PreCarStandbyFragment mFragment;

    private List<Map<String,String>> mList;
    private CommonTools tools;

    public PreCarStandbyAdapter(AddPreCarActivity activity, PreCarStandbyFragment fragment,
                                List<Map<String,String>> list) {
        mActivity = activity;
        mFragment = fragment;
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
        // The cast holds because onCreateViewHolder builds only DispatchVH instances. Text is set
        // first, then the listeners are replaced so a reused holder stops pointing at its previous
        // row's map.
        DispatchVH vh = (DispatchVH) holder;

        setText(vh,position);

        setOnClick(vh,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the row takes the parent's layout params and RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pre_car_standby_adapter, parent, false);
        DispatchVH vh = new DispatchVH(view);
        x.view().inject(vh,view);
        return vh;
    }

    /**
     * This adapter builds no headers or footers, so these hooks return null and generateHeaderId
     * returns 0.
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

    class DispatchVH extends RecyclerView.ViewHolder{

        @ViewInject(R.id.tvCarNum)
        TextView tvCarNum;

        @ViewInject(R.id.tvCarType)
        TextView tvCarType;

        @ViewInject(R.id.tvCarAttribute)
        TextView tvCarAttribute;

        @ViewInject(R.id.tvCarTertialiy)
        TextView tvCarTertialiy;

        @ViewInject(R.id.tvStatus)
        TextView tvStatus;

        @ViewInject(R.id.tvDriver)
        TextView tvDriver;

        @ViewInject(R.id.tvDriverPhone)
        TextView tvDriverPhone;

        @ViewInject(R.id.tvKilmter)
        TextView tvKilmter;

        @ViewInject(R.id.ivIcon)
        ImageView ivIcon;

        @ViewInject(R.id.llCall)
        LinearLayout llCall;

        @ViewInject(R.id.llCar)
        LinearLayout llCar;

        public DispatchVH(View itemView) {
            super(itemView);
        }
    }

    private void setOnClick(DispatchVH vh, int position){
        // Both listeners capture this map, so they keep acting on the bound row until the next
        // bind replaces them.
        final Map map = mList.get(position);
        vh.llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tools.makeCallDialog(mActivity,(String) map.get("DRIVERMOBILE"),
                        (String) map.get("DRIVERNAME"));
            }
        });

        vh.llCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fragment's handler gets the row map itself with ONCLICKCARITEM, not a copy
                // or an index.
                Message message = Message.obtain();
                message.obj = map;
                message.what = PreCarStandbyFragment.ONCLICKCARITEM;
                mFragment.getmHandler().sendMessage(message);

                // Clearing every row before flagging the tapped one keeps at most one "1": tapping
                // row 0 of three leaves rows 1 and 2 at "0". notifyDataSetChanged redraws all
                // icons, since any row may have lost its check.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).put("isChoose","0");
                }
                map.put("isChoose","1");
                notifyDataSetChanged();
            }
        });
    }

    private void setText(DispatchVH vh, int position) {
        Map<String,String> map = mList.get(position);

        vh.tvCarNum.setText(map.get("CARNUMBER"));
        vh.tvCarType.setText(map.get("CARTYPE"));
        // Integer.valueOf throws NumberFormatException when ISSOCIALCAR or EXECUTIONSTATUS is null
        // or not a decimal integer, so each row map needs both as numeric strings.
        util.setCarAttributeText(vh.tvCarAttribute,Integer.valueOf(map.get("ISSOCIALCAR")));
        vh.tvCarTertialiy.setText(map.get("SITE_NAME"));
        util.setCarStatusText(mActivity,vh.tvStatus,Integer.valueOf(map.get("EXECUTIONSTATUS")));
        vh.tvDriver.setText(map.get("DRIVERNAME"));
        vh.tvDriverPhone.setText(map.get("DRIVERMOBILE"));
        // Unlike the inflow list, the distance is shown for every status. A value of "8" reads
        // 8km, and a missing one reads nullkm.
        vh.tvKilmter.setText(map.get("CAR_SITE_DISTANCE")+"km");

        // Every path sets a background so that recycled rows drop the old icon. A value of "1"
        // shows icon_check, while "0", other numbers or no key show icon_nocheck.
        if (map.containsKey("isChoose")){
            if (Integer.valueOf(map.get("isChoose")) == 1) {
                vh.ivIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.icon_check));
            }else {
                vh.ivIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.icon_nocheck));
            }
        }else {
            vh.ivIcon.setBackground(mActivity.getResources().getDrawable(R.drawable.icon_nocheck));
        }
    }
}
