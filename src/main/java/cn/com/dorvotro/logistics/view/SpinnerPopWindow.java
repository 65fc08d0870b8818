/*
 * Dropdown list popup built on a ListView inside a focusable PopupWindow. setList supplies the
 * rows and the key whose value each row shows, and showSpinnerAsDropDown opens the list below an
 * anchor. A tapped row goes to the selection listener before the window closes. The window's own
 * dismiss listener then fires onWindowDismiss, which it also does when an outside touch closes the
 * window.
 */
package cn.com.dorvotro.logistics.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉列表弹窗。点选一行：先回调 onDismiss(2, 该行HashMap)，再关闭；
 * 每次关闭（点选或点外部）都回调 onWindowDismiss()。
 */
public class SpinnerPopWindow {
    /** 点选了列表中的一行 */
    private static final int TYPE_ITEM_SELECTED = 2;

    private Context mContext;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    /**
     * Starts empty and is replaced, not copied, by setList; the item click reads from it by
     * position.
     */
    private List<Map<String, String>> mList = new ArrayList<>();
    private String mLabelKey;
    private OnSpinnerDismissListener mDismissListener;
    private OnSpinnerWindowDismissListener mWindowDismissListener;

    public SpinnerPopWindow(Context context) {
        mContext = context;
        mListView = new ListView(context);
        mListView.setBackgroundColor(0xFFFFFFFF);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> row = mList.get(position);
                if (mDismissListener != null) {
                    mDismissListener.onDismiss(TYPE_ITEM_SELECTED,
                            row instanceof HashMap ? row : new HashMap<String, String>(row));
                }
                // Dismissing after the callback keeps the order: onDismiss(2, row) comes first,
                // then onWindowDismiss from the PopupWindow's dismiss listener.
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mWindowDismissListener != null) {
                    mWindowDismissListener.onWindowDismiss();
                }
            }
        });
    }

    /**
     * @param list     行数据（保留引用，之后的改动会显示出来）
     * @param labelKey 每行显示的键
     */
    public void setList(List<Map<String, String>> list, String labelKey) {
        mList = list;
        mLabelKey = labelKey;
        // A new adapter is set on each call; it reads mList and mLabelKey whenever the list draws.
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every view this adapter hands out is a TextView made below, so the recycled view
                // can be cast; a row without labelKey shows empty text.
                TextView tv = (TextView) convertView;
                if (tv == null) {
                    tv = new TextView(mContext);
                    // The padding is 12 dp, which at density 2 is 24 px on each side.
                    int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(0xFF333333);
                    tv.setTextSize(15);
                }
                tv.setText(mList.get(position).get(mLabelKey));
                return tv;
            }
        });
    }

    public void setDismissListener(OnSpinnerDismissListener listener) {
        mDismissListener = listener;
    }

    public void setWindowDismissListener(OnSpinnerWindowDismissListener listener) {
        mWindowDismissListener = listener;
    }

    /**
     * 在anchor下方弹出，宽度同anchor
     */
    public void showSpinnerAsDropDown(View anchor, int xoff, int yoff) {
        // An anchor that has not been laid out yet has width 0; the popup then wraps its content
        // instead of opening with zero width.
        mPopupWindow.setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * 列表控件（测试可用 performItemClick 点选第N行）
     */
    public ListView getListView() {
        return mListView;
    }

    /**
     * type is 2 for a picked row, and result is that row as a HashMap.
     */
    public interface OnSpinnerDismissListener {
        void onDismiss(int type, Object result);
    }

    public interface OnSpinnerWindowDismissListener {
        void onWindowDismiss();
    }
}
