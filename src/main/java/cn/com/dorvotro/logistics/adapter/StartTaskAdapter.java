/*
 * Drives a ListView of editable rows, one per string in mList, where seal numbers are entered for
 * an UploadBillActivity. Typed text is kept apart from mList in hashMap, keyed by row position and
 * seeded from the non-empty entries of mList at construction. getEditTextData hands that map out,
 * and isSelicodeCompliance checks it for gaps. Row actions are not done here: delete and scan post
 * Messages to the activity's Handler with the row position in arg1, and scan first asks for camera
 * permission through XXPermissions. getView reuses rows through a tag-held ViewHolder and then, in
 * order, sets visibility, wires clicks and fills text.
 */
package cn.com.dorvotro.logistics.adapter;

import android.Manifest;
import android.database.DataSetObserver;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.UploadBillActivity;
import cn.com.dorvotro.logistics.util.util;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StartTaskAdapter extends BaseAdapter{

    UploadBillActivity mActivity;

    /**
     * Its size sets the row count and its strings give each row's starting text. Typing never
     * writes back into it.
     */
    ArrayList<String> mList;
    public StartTaskAdapter(UploadBillActivity mActivity ,ArrayList<String> mList) {
        this.mActivity = mActivity;
        this.mList = mList;
        initHashMap();
    }

    //存 输入的数据
    HashMap<Integer,String> hashMap = new HashMap<>();


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; callers read the input through getEditTextData instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are looked up once. Otherwise the holder saved with setTag is reused.
        if(convertView == null){
            convertView = View.inflate(mActivity, R.layout.startask_item ,null);

            holder = new ViewHolder();
            //带*任务单号或运单号
            holder.tvMust = (TextView)convertView.findViewById(R.id.tvMust);
            //输入内容
            holder.etEdit = (EditText)convertView.findViewById(R.id.etFengCarNum);
            //扫码
            holder.ivScaner = (ImageView)convertView.findViewById(R.id.ivScaner);
            //删除
            holder.llDelete = (LinearLayout)convertView.findViewById(R.id.llDelete);
            //简述
            holder.tvFengCarNum = (TextView)convertView.findViewById(R.id.tvFengCarNum);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        //初始化adapter
        initAdapter(holder,position);
        //初始化点击事件
        setOnClick(holder,position);
        //初始化文字
        setAdapterText(holder,position);
        return convertView;
    }
    /**
     * 初始化Adapter
     */
    private void initAdapter(ViewHolder holder, int position) {
        holder.tvMust.setVisibility(View.GONE);
        // Positions 0 to 2 never show a delete control, and later rows do; with 5 rows, only rows
        // 3 and 4 can be deleted. Both branches are needed because a recycled row may still carry
        // the other visibility.
        if (position < 3) {
            holder.llDelete.setVisibility(View.GONE);
        }else{
            holder.llDelete.setVisibility(View.VISIBLE);

        }
    }


    /**
     * 初始化点击事件
     * @param holder 缓存holder
     * @param position 位置
     */
    private void setOnClick(ViewHolder holder, final int position) {
        //删除
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                // Sends message code -1 with this row's position in arg1; the activity's Handler
                // decides what the code does.
                msg.what = -1;
                msg.arg1 = position;
                mActivity.getHandler().sendMessage(msg);
            }
        });
        //扫码
        holder.ivScaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan message, code 2001 with the position in arg1, is sent only from the
                // granted callback, so no scan starts without the camera permission.
                XXPermissions.with(mActivity)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermission() {

                            @Override
                            public void hasPermission(List<String> granted, boolean all) {
                                Message msg = Message.obtain();
                                msg.what = 2001;
                                msg.arg1 = position;
                                mActivity.getHandler().sendMessage(msg);
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean never) {
                                // On denial, an alert tells the user the camera permission is
                                // missing and asks them to enable it or type the seal number by
                                // hand.
                                util.getAlertDialog(mActivity ,"您没有授予app使用相机的权限，此功能不可用。请开启权限再试或手动输入封车号。").show();
                            }
                        });
            }
        });

    }

    /**
     * 初始化文字
     * @param holder 缓存holder
     * @param position 位置
     */
    private void setAdapterText(final ViewHolder holder, final int position) {

        // The label is a fixed prefix plus the 1-based row number, so position 0 shows 1.
        holder.tvFengCarNum.setText("封车号"+(position + 1));

        // The previous bind's watcher must come off before setText. Otherwise, filling a recycled
        // EditText would store this row's text in hashMap under the old position.
        if (holder.textWatcher != null) {
            holder.etEdit.removeTextChangedListener(holder.textWatcher);
        }
        // This shows the mList value before the new watcher is attached, so the call does not
        // touch hashMap.
        holder.etEdit.setText(mList.get(position));
        // A new watcher is made on each bind so that it captures this position. Only
        // afterTextChanged records, and it stores the field's full text.
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                hashMap.put(position,editable.toString());
            }
        };
        holder.etEdit.addTextChangedListener(holder.textWatcher);

        // Text typed earlier takes priority over the mList value. This setText runs with the
        // watcher attached, so it writes the same value back into hashMap.
        if (hashMap.get(position)!=null){
            holder.etEdit.setText(hashMap.get(position));
        }

    }

    /**
     * 获取输入 数据
     * @return HashMap<Integer,String>
     */
    public HashMap<Integer,String> getEditTextData(){
        // Returns the live map rather than a copy, so later typing still changes what the caller
        // holds.
        return hashMap;
    }
    /**
     * 当Adapter构造时候 初始化 hashMap
     */
    private void initHashMap() {
        // Empty strings are skipped, so those rows have no key until typed in; for example, ["A",
        // "", "C"] gives {0: A, 2: C}.
        for (int i = 0;i < mList.size() ; i++){
            if(!TextUtils.isEmpty(mList.get(i))){
                hashMap.put(i,mList.get(i));
            }

        }
    }


    /**
     * 对输入的条码判断合规性
     */
    public boolean isSelicodeCompliance() {
        // An empty row followed by a filled one is a gap; no input at all yields true.
        boolean empty = false;
        // Only indexes below mList.size() are checked. For three rows, {0: A, 2: C} gives false,
        // because row 1 is empty before a filled row 2, while {0: A, 1: B} gives true, because
        // trailing empty rows are allowed.
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.isEmpty(hashMap.get(i))) {
                empty = true;
            } else if (empty) {
                return false;
            }
        }
        return true;
    }

    class ViewHolder{
        TextView tvMust;
        TextView tvFengCarNum;
        EditText etEdit;
        ImageView ivScaner;
        LinearLayout llDelete;
        /**
         * Holds the listener attached by the last bind, so the next bind can remove it.
         */
        TextWatcher textWatcher;
    }
}
