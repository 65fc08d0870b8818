/*
 * Supplies a grid with one image per name in the given array. Each cell's URL is built from the
 * server_imgurl string resource, then "upload/", then the name, and Glide loads it. The array is
 * stored as passed, so the count and positions follow it.
 */
package cn.com.dorvotro.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.dorvotro.logistics.R;

import com.bumptech.glide.Glide;

/**
 * 异常图片网格：每格加载 server_imgurl + "upload/" + 图片名。
 */
public class AbnormalImageAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mImageNames;

    public AbnormalImageAdapter(Context context, String[] imageNames) {
        mContext = context;
        mImageNames = imageNames;
    }

    @Override
    public int getCount() {
        return mImageNames.length;
    }

    @Override
    public Object getItem(int position) {
        return mImageNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.abnormal_image_item, parent, false);
        }
        // For example, the name "a.jpg" becomes server_imgurl + "upload/a.jpg". The inflated
        // layout root is cast to ImageView, so that layout's root must be an ImageView.
        String url = mContext.getString(R.string.server_imgurl) + "upload/" + mImageNames[position];
        Glide.with(mContext).load(url).into((ImageView) convertView);
        return convertView;
    }
}
