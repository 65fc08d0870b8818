/*
 * Backs a ListView of editable text rows, one per string in mList, and keeps whatever the user
 * types in a position-keyed map that the activity reads through getEditTextData. getView reuses
 * convertView with a ViewHolder kept in its tag. It then runs initAdapter to set visibility,
 * setOnClick to wire the delete and scan buttons, and setAdapterText to load the text and attach a
 * fresh TextWatcher. Both buttons report to ReUploadActivity by posting Messages to its handler,
 * with the row position in arg1.
 */
package cn.com.dorvotro.logistics.adapter;

import android.database.DataSetObserver;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.Mine.ReUploadActivity;
import cn.com.dorvotro.logistics.util.util;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReUploadBookNumAdapter extends BaseAdapter {

    ArrayList<String> mList;
    ReUploadActivity mActivity;
    /**
     * Holds edits by list position. It is filled only from afterTextChanged, so a row whose text
     * was never changed has no entry here and keeps its value in mList alone.
     */
    HashMap<Integer, String> hashMap = new HashMap<>();
    public ReUploadBookNumAdapter (ReUploadActivity activity ,ArrayList<String> list){
        mActivity = activity;
        mList = list;
    }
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // A null convertView means a new row: the layout is inflated and its views are looked up
        // once, then cached in the tag for later reuse.
        if (convertView == null){
            convertView = View.inflate(mActivity, R.layout.startask_item,null);
            holder = new ViewHolder();

            holder.tvMust = (TextView) convertView.findViewById(R.id.tvMust);
            holder.etEdit = (EditText) convertView.findViewById(R.id.etFengCarNum);
            holder.ivScaner = (ImageView) convertView.findViewById(R.id.ivScaner);
            holder.llDelete = (LinearLayout) convertView.findViewById(R.id.llDelete);
            holder.tvFengCarNum = (TextView) convertView.findViewById(R.id.tvFengCarNum);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        initAdapter(holder,position);

        setOnClick(holder,position);

        setAdapterText(holder,position);

        return convertView;
    }

    private void setAdapterText(ViewHolder holder, final int position) {
        // The label number is one-based: position 0 shows 1, and position 4 shows 5.
        holder.tvFengCarNum.setText("封车号"+(position+1));
        // a recycled row still carries the watcher of the position it showed before
        if (holder.textWatcher != null) {
            holder.etEdit.removeTextChangedListener(holder.textWatcher);
        }
        // This setText runs with no watcher attached, so loading the list value does not create a
        // map entry.
        holder.etEdit.setText(mList.get(position));
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hashMap.put(position,s.toString());
            }
        };
        holder.etEdit.addTextChangedListener(holder.textWatcher);
        // A stored edit overrides the list value. This setText fires the new watcher, which stores
        // the same text again under this position.
        if (hashMap.get(position) != null ){
            holder.etEdit.setText(hashMap.get(position));
        }


    }

    private void initAdapter(ViewHolder holder,int position) {
        holder.tvMust.setVisibility(View.GONE);
        // Rows 0 to 2 cannot be deleted. From position 3 on the delete area is visible, so a
        // five-row list shows it on rows 3 and 4.
        if (position < 3){
            holder.llDelete.setVisibility(View.GONE);
        }else {
            holder.llDelete.setVisibility(View.VISIBLE);
        }
    }

    private void setOnClick(ViewHolder holder, final int position) {
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is only a request: the activity's handler receives what -1 with the
                // position in arg1, and the adapter itself does not change mList.
                Message message = Message.obtain();
                message.what = -1 ;
                message.arg1 = position;
                mActivity.getHandler().sendMessage(message);
            }
        });
        holder.ivScaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The scan message is sent only from the permission callback. hasPermission posts
                // what 2001 with the position whatever isAll says, and a denial shows an alert
                // dialog instead.
                XXPermissions.with(mActivity).permission("android.permission.CAMERA").request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        Message message = Message.obtain();
                        message.what = 2001 ;
                        message.arg1 = position;
                        mActivity.getHandler().sendMessage(message);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        util.getAlertDialog(mActivity, "您未授予相机权限。").show();
                    }
                });




            }
        });
    }


    class ViewHolder {
      TextView tvMust;
      EditText etEdit;
      ImageView ivScaner;
      LinearLayout llDelete;
      TextView tvFengCarNum;
      TextWatcher textWatcher;
    }

    /**
     * Returns the field itself, so the caller sees later edits, and any change it makes reaches
     * this adapter.
     */
    public HashMap<Integer, String> getEditTextData() {
        return hashMap;
    }
}
