/*
 * Shows a grid of picked image file paths and adds one extra "add" cell while fewer than maxImage
 * paths are held. getCount and getView both use isNeedAddNewImage, so the add cell is always at
 * the index equal to the list size. The adapter handles no clicks itself. Each cell posts a
 * Message to the activity's Handler, with arg1 set to the position: what 3 for tapping an image,
 * -2 for its delete button and 1 for the add cell. A non-null list is kept as the caller's own
 * object, so paths the caller adds or removes show on the next redraw.
 */
package cn.com.dorvotro.logistics.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.UploadBillActivity;

import java.util.ArrayList;
import java.util.List;

public class UploadBillPicUploadAdapter extends BaseAdapter {

    private UploadBillActivity mActivity;
    private List<String> mImageUrlLists;
    /**
     * 最多上传的图片个数
     */
    private int maxImage;


    /**
     * A null list is replaced by an empty one so later size() calls never fail; a non-null list is
     * stored as the same object, not copied.
     */
    public UploadBillPicUploadAdapter(UploadBillActivity activity, List<String> mMainImageUrlLists,int maxImage) {
        mActivity = activity;
        if (mMainImageUrlLists == null){
            mImageUrlLists = new ArrayList<>();
        }else {
            mImageUrlLists = mMainImageUrlLists;
        }
        this.maxImage = maxImage;
    }

    @Override
    public int getCount() {
        // 判断当前最大上传数
        if (isNeedAddNewImage()) {
            // Example: with maxImage 3 and two paths the count is 3, and position 2 becomes the
            // add cell; with three paths the count stays 3 and no add cell appears.
            return mImageUrlLists.size() + 1;
        } else {
            return mImageUrlLists.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // No item objects or ids are exposed; the activity identifies cells only by the position
        // carried in the Handler messages.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are recycled, so the holder is cached in the view's tag and every field it
        // touches must be set again on each bind.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.pic_upload_adapter, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.ivImg);
            holder.delete = (ImageView) convertView.findViewById(R.id.ivDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last-position check applies only while under the limit; at the limit every position
        // maps to a real path.
        if (isNeedAddNewImage()) {
            if (position == mImageUrlLists.size()) {
                setAddStatusImage(holder, position);    // 最后一个显示加号
            } else {
                setImage(holder, position); // 显示图片集合中的图片
            }

        } else {
            setImage(holder, position); // 显示图片集合中的图片
        }

        return convertView;
    }


    /**
     * 是否还能添加新图片
     **/
    private boolean isNeedAddNewImage() {
        if (mImageUrlLists.size() < maxImage) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置图片
     * @param holder
     * @param position
     */
    private void setImage(ViewHolder holder, final int position) {
        Log.d("position-->" + position, "图片地址为-->" + mImageUrlLists.get(position));

        // The file is decoded again on every bind at full size; decodeFile returns null for an
        // unreadable path, which leaves the image empty.
        Bitmap bitmap = BitmapFactory.decodeFile(mImageUrlLists.get(position));
        holder.image.setImageBitmap(bitmap);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.arg1 = position;
                mActivity.getHandler().sendMessage(msg);
            }
        });

        // The delete button must be made visible again here because a recycled view may last have
        // been the add cell, which hides it.
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.arg1 = position;
                mActivity.getHandler().sendMessage(msg);
            }
        });
    }

    private void setAddStatusImage(ViewHolder holder, final int position) {
        // 显示添加图片的按钮
        holder.image.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_add_pic));
        holder.image.setClickable(true);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("setAddStatusImage","--------onClick-----------");
                //发送消息
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = position;
                mActivity.getHandler().sendMessage(msg);
            }
        });

        // GONE also removes the button's space, so the add cell shows only the plus image.
        holder.delete.setVisibility(View.GONE); // 隐藏删除按钮
    }

    class ViewHolder {
        ImageView image;
        ImageView delete;
    }

}
