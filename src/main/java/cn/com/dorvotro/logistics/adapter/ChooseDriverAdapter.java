/*
 * Fills one row per driver map for BindDriverActivity, showing name, phone and car number. getView
 * inflates car_driver_grid_adapter, finds its three text views, keeps them in a ViewHolderGrid set
 * as the view's tag, and then copies the row's map into them.
 */
package cn.com.dorvotro.logistics.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.BindDriverActivity;

import java.util.List;
import java.util.Map;

public class ChooseDriverAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Each row is a string map read by the keys DRIVERNAME, PHONE and CarNumber, with case as
     * written.
     */
    private List<Map<String, String>> mList;
    private BindDriverActivity mActivity;

    public ChooseDriverAdapter(BindDriverActivity ac, List<Map<String, String>> list) {
        inflater = LayoutInflater.from(ac);
        mActivity = ac;
        mList = list;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so an empty list shows no rows.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderGrid vg;
        convertView = inflater.inflate(R.layout.car_driver_grid_adapter, null);
        vg = new ViewHolderGrid();
        vg.tvName = (TextView) convertView.findViewById(R.id.tvName);
        vg.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
        vg.tvCarNum = (TextView) convertView.findViewById(R.id.tvCarNum);

        convertView.setTag(vg);


        Map<String, String> map = mList.get(position);
        vg.tvName.setText(map.get("DRIVERNAME"));
        vg.tvPhone.setText(map.get("PHONE"));
        // TextUtils.isEmpty treats null and "" alike, so a driver with no CarNumber key, or an
        // empty one, shows the fixed text "无车辆" (no vehicle).
        if (TextUtils.isEmpty(map.get("CarNumber"))) {
            vg.tvCarNum.setText("无车辆");
        } else {
            vg.tvCarNum.setText(map.get("CarNumber"));
        }
        return convertView;
    }

    /**
     * Holds the three views looked up in getView and is attached to the row as its tag.
     */
    class ViewHolderGrid {
        TextView tvName; //司机名字
        TextView tvPhone;//电话
        TextView tvCarNum;//车牌号
    }
}
