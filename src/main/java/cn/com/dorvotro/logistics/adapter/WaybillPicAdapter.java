/*
 * Shows a grid of images from full URLs held in the caller's own list. A tap on a cell becomes a
 * GRID_BIG_IMAGE message with the cell position in arg1, sent through the hosting
 * WaybillRecordActivity's handler. Because the list is shared, the caller changes it and then
 * calls notifyDataSetChanged to refresh the grid.
 */
package cn.com.dorvotro.logistics.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.WaybillRecordActivity;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 交接单图片网格（完整URL，保留调用方的列表）。点击发送 GRID_BIG_IMAGE、arg1=位置 给 WaybillRecordActivity。
 */
public class WaybillPicAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's list, not a copy, so changes made by the caller appear after the next
     * refresh.
     */
    private List<String> mUrls;

    public WaybillPicAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.abnormal_image_item, parent, false);
        }
        Glide.with(mContext).load(mUrls.get(position)).into((ImageView) convertView);
        // A new listener is attached on every bind, so a recycled cell reports the position it now
        // shows rather than the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to WaybillRecordActivity, so a tap only works when the
                // adapter was built with that activity.
                Message msg = Message.obtain();
                msg.what = WaybillRecordActivity.GRID_BIG_IMAGE;
                msg.arg1 = position;
                ((WaybillRecordActivity) mContext).getHandler().sendMessage(msg);
            }
        });
        return convertView;
    }
}
