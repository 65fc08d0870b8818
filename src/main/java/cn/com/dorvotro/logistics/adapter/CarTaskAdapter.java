/*
 * Turns a list of waybill maps into task rows, each showing the waybill number, a from–to line, a
 * task number and a progress track of up to four steps whose text and colours depend on the STATUS
 * value. getView reuses rows through a tagged CarTaskVH and calls setText and then setOnClick for
 * every position. setText reads the map's string values by key, resets the steps to hidden, then
 * lets the matching status branch show and fill the steps it needs and return.
 */
package cn.com.dorvotro.logistics.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.CarTaskActivity;
import cn.com.dorvotro.logistics.entity.CarTaskRecordEntity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.util;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 行车任务适配器
 **/
public class CarTaskAdapter extends BaseAdapter {
    private List<CarTaskRecordEntity> mList;
    private CarTaskActivity mActivity;
    private CommonTools tools;
    /**
     * One map per task, keyed by column names such as WAYBILL_NUMBER, STATUS, CREATE_DATE and
     * DISPATCH_TIME; stored without copying, and it may be null.
     */
    private List<Map<String, String>> mNextList;

    public CarTaskAdapter(CarTaskActivity context, List<Map<String, String>> mNextList) {
        this.mActivity = context;
        tools = new CommonTools(mActivity);
        this.mNextList = mNextList;
    }

    /**
     * These overrides only delegate to BaseAdapter, so the adapter keeps a single view type, all
     * rows enabled and the usual observer handling.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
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
        // A null list counts as 0 rows, so the list asks getView to bind no position from it.
        return mNextList==null?0:mNextList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNextList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated, injected and tagged only when no recycled row is offered;
        // otherwise the holder comes from the tag, so each row view is inflated and injected once.
        CarTaskVH vh = null;
        if (convertView == null){
            convertView = View.inflate(mActivity, R.layout.car_task_adapter, null);
            vh = new CarTaskVH(convertView);
            // Injection must follow construction because CarTaskVH's constructor assigns nothing;
            // setting the tag afterwards lets later calls skip both steps.
            x.view().inject(vh, convertView);
            convertView.setTag(vh);
        } else {
            vh = (CarTaskVH) convertView.getTag();
        }
        // Both calls run on every bind because a recycled row still shows the previous position's
        // data.
        setText(vh, position);
        setOnClick(vh, position);
        return convertView;
    }

    private void setOnClick(CarTaskVH vh, int position) {

    }

    private void setText(CarTaskVH vh, int position) {
        // Every value is read from this position's map; m.get returns null for a missing key,
        // which a TextView shows as empty text.
        Map<String, String> m = mNextList.get(position);
        vh.tvWaybillNumber.setText(m.get("WAYBILL_NUMBER"));
        // Joins the from and to addresses produced by util with a spaced dash, giving for example
        // A  —  B.
        String waybillLineName = util.getWaybillLineFromAds(m) + "  —  " +
                util.getWaybillLineToAds(m);
        vh.tvLine.setText(waybillLineName);
        // Task numbers are 1-based: position 0 shows 任务1, position 4 shows 任务5.
        vh.tvTaskNum.setText("任务" + (position + 1));
        //重置其他信息，然后按照状态重新设定显示
        vh.ll2.setVisibility(View.INVISIBLE);
        // With ll2 above, step rows 2–4 become INVISIBLE and keep their space, while the lines and
        // step texts become GONE; this is needed because a recycled row may still show a later
        // status's steps, so a row reused from status 13 for status 1 would otherwise keep steps 3
        // and 4.
        vh.ll3.setVisibility(View.INVISIBLE);
        vh.ll4.setVisibility(View.INVISIBLE);
        vh.line1.setVisibility(View.GONE);
        vh.line2.setVisibility(View.GONE);
        vh.line3.setVisibility(View.GONE);
        vh.tvL2Title.setVisibility(View.GONE);
        vh.tvL2Content.setVisibility(View.GONE);
        vh.tvL3Title.setVisibility(View.GONE);
        vh.tvL3Content.setVisibility(View.GONE);
        vh.tvL4Title.setVisibility(View.GONE);
        // After this last reset, STATUS is parsed with Integer.valueOf, which throws
        // NumberFormatException when the key is missing or the value is not a plain integer such
        // as 3.
        vh.tvL4Content.setVisibility(View.GONE);
        //任务显示
        int waybillStatus = Integer.valueOf(m.get("STATUS"));
        //已取消
        if (waybillStatus == -1) {
            // Statuses -1, 1–2, 3–7, 9/11 and 13/15 each get a branch. Any other value, such as
            // 8, keeps only the reset above and leaves step 1's text and colour as they were.
            // A cancelled row shows only step 1, in gray, with the creation date.
            vh.tvL1Title.setText("已取消");//cancel
            vh.tvL1Content.setText(m.get("CREATE_DATE"));
            vh.tvL1Title.setTextColor(mActivity.getResources().getColor(R.color.text_color_gray));
            vh.tvL1Content.setTextColor(mActivity.getResources().getColor(R.color.text_color_gray));
            // Each branch ends with return, and their status sets do not overlap, so at most one
            // branch runs per row.
            return;
        }
        //已打印、录入中
        if (waybillStatus == 1 || waybillStatus == 2) {
            // Status 1 or 2: step 1 is blue with the creation date, step 2 is black with a dash as
            // the first pending step, and steps 3 and 4 stay hidden from the reset.
            vh.ll2.setVisibility(View.VISIBLE);
            vh.tvL2Title.setVisibility(View.VISIBLE);
            vh.tvL2Content.setVisibility(View.VISIBLE);
            vh.line1.setVisibility(View.VISIBLE);
            vh.tvL1Title.setText("已派单");
            vh.tvL1Content.setText(m.get("CREATE_DATE"));
            vh.tvL2Title.setText("未发车");
            vh.tvL2Content.setText("-");
            vh.tvL1Title.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL1Content.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL2Title.setTextColor(mActivity.getResources().getColor(R.color.text_color_black));
            vh.tvL2Content.setTextColor(mActivity.getResources().getColor(R.color.text_color_black));
            return;
        }
        //运行中、即将到达
        if (waybillStatus >= 3 && waybillStatus <= 7) {
            // Statuses 3 to 7 mean dispatched and departed, with arrival still pending.
            vh.ll2.setVisibility(View.VISIBLE);
            vh.ll3.setVisibility(View.VISIBLE);
            vh.tvL2Title.setVisibility(View.VISIBLE);
            vh.tvL2Content.setVisibility(View.VISIBLE);
            vh.tvL3Title.setVisibility(View.VISIBLE);
            vh.tvL3Content.setVisibility(View.VISIBLE);
            vh.line1.setVisibility(View.VISIBLE);
            vh.line2.setVisibility(View.VISIBLE);
            // Done steps are blue and the first pending step is black; here step 2 shows
            // DISPATCH_TIME and step 3 shows a dash.
            vh.tvL1Title.setText("已派单");
            vh.tvL1Content.setText(m.get("CREATE_DATE"));
            vh.tvL2Title.setText("已发车");
            vh.tvL2Content.setText(m.get("DISPATCH_TIME"));
            vh.tvL3Title.setText("未到达");
            vh.tvL3Content.setText("-");
            vh.tvL1Title.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL1Content.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL2Title.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL2Content.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL3Title.setTextColor(mActivity.getResources().getColor(R.color.text_color_black));
            vh.tvL3Content.setTextColor(mActivity.getResources().getColor(R.color.text_color_black));
            return;
        }
        //到达
        if (waybillStatus == 9 || waybillStatus == 11) {
            // Status 9 or 11 shows all four steps and lines; step 3 takes UNLOADING_START_TIME as
            // its time and step 4 is the pending black one. Status 10 matches no branch.
            vh.ll2.setVisibility(View.VISIBLE);
            vh.ll3.setVisibility(View.VISIBLE);
            vh.ll4.setVisibility(View.VISIBLE);
            vh.tvL2Title.setVisibility(View.VISIBLE);
            vh.tvL2Content.setVisibility(View.VISIBLE);
            vh.tvL3Title.setVisibility(View.VISIBLE);
            vh.tvL3Content.setVisibility(View.VISIBLE);
            vh.tvL4Title.setVisibility(View.VISIBLE);
            vh.tvL4Content.setVisibility(View.VISIBLE);
            vh.line1.setVisibility(View.VISIBLE);
            vh.line2.setVisibility(View.VISIBLE);
            vh.line3.setVisibility(View.VISIBLE);
            vh.tvL1Title.setText("已派单");
            vh.tvL1Content.setText(m.get("CREATE_DATE"));
            vh.tvL2Title.setText("已发车");
            vh.tvL2Content.setText(m.get("DISPATCH_TIME"));
            vh.tvL3Title.setText("已到达");
            vh.tvL3Content.setText(m.get("UNLOADING_START_TIME"));
            vh.tvL4Title.setText("未签收");
            vh.tvL4Content.setText("-");
            vh.tvL1Title.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL1Content.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL2Title.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL2Content.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL3Title.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL3Content.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL4Title.setTextColor(mActivity.getResources().getColor(R.color.text_color_black));
            vh.tvL4Content.setTextColor(mActivity.getResources().getColor(R.color.text_color_black));
            return;
        }
        //签收、已完成
        if (waybillStatus == 13 || waybillStatus == 15) {
            // Status 13 or 15 repeats the arrival layout but turns step 4 blue with
            // REAL_ARRIVE_TIME, so every step reads as done.
            vh.ll2.setVisibility(View.VISIBLE);
            vh.ll3.setVisibility(View.VISIBLE);
            vh.ll4.setVisibility(View.VISIBLE);
            vh.tvL2Title.setVisibility(View.VISIBLE);
            vh.tvL2Content.setVisibility(View.VISIBLE);
            vh.tvL3Title.setVisibility(View.VISIBLE);
            vh.tvL3Content.setVisibility(View.VISIBLE);
            vh.tvL4Title.setVisibility(View.VISIBLE);
            vh.tvL4Content.setVisibility(View.VISIBLE);
            vh.line1.setVisibility(View.VISIBLE);
            vh.line2.setVisibility(View.VISIBLE);
            vh.line3.setVisibility(View.VISIBLE);
            vh.tvL1Title.setText("已派单");
            vh.tvL1Content.setText(m.get("CREATE_DATE"));
            vh.tvL2Title.setText("已发车");
            vh.tvL2Content.setText(m.get("DISPATCH_TIME"));
            vh.tvL3Title.setText("已到达");
            vh.tvL3Content.setText(m.get("UNLOADING_START_TIME"));
            vh.tvL4Title.setText("已签收");
            vh.tvL4Content.setText(m.get("REAL_ARRIVE_TIME"));
            vh.tvL1Title.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL1Content.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL2Title.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL2Content.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL3Title.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL3Content.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL4Title.setTextColor(mActivity.getResources().getColor(R.color.blue));
            vh.tvL4Content.setTextColor(mActivity.getResources().getColor(R.color.blue));
            return;
        }

    }

    class CarTaskVH {
        @ViewInject(R.id.tvL1Title)
        TextView tvL1Title;
        @ViewInject(R.id.tvL1Content)
        TextView tvL1Content;
        @ViewInject(R.id.tvLine)
        TextView tvLine;
        @ViewInject(R.id.tvWaybillNumber)
        TextView tvWaybillNumber;
        @ViewInject(R.id.tvTaskNum)
        TextView tvTaskNum;
        @ViewInject(R.id.tvL2Title)
        TextView tvL2Title;
        @ViewInject(R.id.tvL2Content)
        TextView tvL2Content;
        @ViewInject(R.id.ll2)
        View ll2;
        @ViewInject(R.id.tvL3Title)
        TextView tvL3Title;
        @ViewInject(R.id.tvL3Content)
        TextView tvL3Content;
        @ViewInject(R.id.ll3)
        View ll3;
        @ViewInject(R.id.tvL4Title)
        TextView tvL4Title;
        @ViewInject(R.id.tvL4Content)
        TextView tvL4Content;
        @ViewInject(R.id.ll4)
        View ll4;
        @ViewInject(R.id.line1)
        View line1;
        @ViewInject(R.id.line2)
        View line2;
        @ViewInject(R.id.line3)
        View line3;

        /**
         * Takes the row view but stores nothing; without the injection in getView every field
         * would be null.
         */
        public CarTaskVH(View view) {
        }
    }
}
