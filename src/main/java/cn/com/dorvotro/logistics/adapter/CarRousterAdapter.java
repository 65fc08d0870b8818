/*
 * Binds a list of route entries to rows that show the route name, the counts of arranged and
 * pre-arranged cars, and a grid of the route's cars coloured by status. onCreateViewHolder
 * inflates a row and injects its views, and onBindViewHolder fills the text and grid through
 * setText, then wires listeners through setOnClick. Taps on the add area, taps on a car and long
 * presses on a car are not handled here: each builds a CarRousterBeanPo from the route and car
 * data and posts it to the handler given at construction, with a CarRosterFragment code in what.
 * The inner CarGridAdapter feeds each row's grid.
 */
package cn.com.dorvotro.logistics.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.dispatchStation.DispatchStationActivity;
import cn.com.dorvotro.logistics.entity.CarRosterItemBean;
import cn.com.dorvotro.logistics.entity.CarRousterBeanPo;
import cn.com.dorvotro.logistics.entity.CarRousterSubBean;
import cn.com.dorvotro.logistics.fragment.CarRosterFragment;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.view.MyGridView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 车辆调度适配器
 **/
public class CarRousterAdapter extends UltimateViewAdapter {

    /**
     * The caller's list, stored without copying; the item count and every bind read it directly,
     * so changes to it show once the adapter is notified.
     */
    private List<CarRosterItemBean> mList;
    private DispatchStationActivity mActivity;
    /**
     * Receives every click message; each listener calls sendMessage on it without a null check.
     */
    private Handler mHandler;
    private CommonTools tools;

    public CarRousterAdapter(DispatchStationActivity activity, Handler handler, List<CarRosterItemBean> mList) {
        this.mActivity = activity;
        this.mHandler = handler;
        this.mList = mList;
        tools = new CommonTools(mActivity);
    }

    /**
     * This adapter builds no header or footer holders: these hooks return null, and
     * generateHeaderId returns 0 for every position.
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
    public RecyclerView.ViewHolder newCustomViewHolder(View view) {
        return super.newCustomViewHolder(view);
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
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
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder headerHolder, int position) {
    }

    /**
     * The cast holds because onCreateViewHolder builds item holders as CarRousterVH; a holder is
     * rebound for each position, so both the text and the listeners are replaced on every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarRousterVH vh = (CarRousterVH) holder;
        setText(vh, position);
        setOnClick(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView adds the row itself, while passing parent
        // still lets the row's layout params be resolved.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.car_rouster_adapter, parent, false);
        CarRousterVH vh = new CarRousterVH(view);
        // CarRousterVH's constructor sets no fields; this injection fills its @ViewInject views
        // and has to run before the holder is bound, or they stay null.
        x.view().inject(vh, view);
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    class CarRousterVH extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tvLineName)
        TextView tvLineName;
        @ViewInject(R.id.tvCarTotal)
        TextView tvCarTotal;
        @ViewInject(R.id.gvGrid)
        MyGridView gvGrid;
        @ViewInject(R.id.llAddPreCar)
        LinearLayout llAddPreCar;

        public CarRousterVH(View view) {
            super(view);
        }
    }
    //添加预安排和查看车辆跳转的方法
    private void setOnClick(CarRousterVH vh, int i){
        // The route at position i is captured in a final local, so the listeners, which fire
        // later, use the route this row was bound with.
        final CarRosterItemBean bean = mList.get(i);
        //添加预安排
        vh.llAddPreCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("点击了新增预安排，");
                // Only the route name and id are filled and the car fields stay unset; what set to
                // ADDPRECARACITIVITY tells the handler which action this is.
                CarRousterBeanPo carRousterBeanPo = new CarRousterBeanPo();
                carRousterBeanPo.setLineName(bean.getLine_name());
                carRousterBeanPo.setLineId(bean.getLine_id());
                Message message = Message.obtain();
                message.obj = carRousterBeanPo;
                message.what = CarRosterFragment.ADDPRECARACITIVITY;
                mHandler.sendMessage(message);
            }
        });
        //查看车辆
        vh.gvGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes the same car list that setText handed to
                // CarGridAdapter, so position 2 means the route's third car.
                CarRousterSubBean bean1 = bean.getCarList().get(position);
                // Copies eleven fields: nine from the tapped car and two, line name and line id,
                // from the route.
                CarRousterBeanPo beanPo = new CarRousterBeanPo();
                beanPo.setCarid(bean1.getCarid());
                beanPo.setCarnumber(bean1.getCarnumber());
                beanPo.setIssocialcar(bean1.getIssocialcar());
                beanPo.setWaybillStatus(bean1.getWaybillStatus());
                beanPo.setLineName(bean.getLine_name());
                beanPo.setLineId(bean.getLine_id());
                beanPo.setCarpretype(bean1.getCarpretype());
                beanPo.setExecutionStatus(bean1.getExecutionStatus());
                beanPo.setDriverId(bean1.getDriverId());
                beanPo.setCarType(bean1.getCarType());
                beanPo.setDriverMobile(bean1.getDriverMobile());
                Message message = Message.obtain();
                message.obj = beanPo;
                message.what = CarRosterFragment.CLICKCARNUMBER;
                mHandler.sendMessage(message);
            }
        });
        //长按车辆的操作
        vh.gvGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the same eleven-field bean as a tap; only what differs,
                // LONGCLICKCARNUMBER instead of CLICKCARNUMBER, so the handler can tell the two
                // apart.
                CarRousterSubBean bean1 = bean.getCarList().get(position);
                CarRousterBeanPo carRousterBeanPo = new CarRousterBeanPo();
                carRousterBeanPo.setCarid(bean1.getCarid());
                carRousterBeanPo.setCarnumber(bean1.getCarnumber());
                carRousterBeanPo.setIssocialcar(bean1.getIssocialcar());
                carRousterBeanPo.setWaybillStatus(bean1.getWaybillStatus());
                carRousterBeanPo.setLineName(bean.getLine_name());
                carRousterBeanPo.setLineId(bean.getLine_id());
                carRousterBeanPo.setCarpretype(bean1.getCarpretype());
                carRousterBeanPo.setExecutionStatus(bean1.getExecutionStatus());
                carRousterBeanPo.setDriverId(bean1.getDriverId());
                carRousterBeanPo.setCarType(bean1.getCarType());
                carRousterBeanPo.setDriverMobile(bean1.getDriverMobile());
                Message message = Message.obtain();
                message.obj = carRousterBeanPo;
                message.what = CarRosterFragment.LONGCLICKCARNUMBER;
                mHandler.sendMessage(message);
                // Returning true consumes the long press, so the grid does not also deliver a
                // normal item click for it.
                return true;
            }
        });
    }

    /**
     * 任务车辆
     *
     * @param vh 视图句柄
     * @param i  条目号
     */
    private void setText(CarRousterVH vh, int i) {
        // A fresh CarGridAdapter is built on every bind, so a recycled row's grid shows the
        // current route's cars; the summary for 2 arranged and 1 pre-arranged car reads
        // (已安排2辆车，预安排1辆车).
        final CarRosterItemBean bean = mList.get(i);
        //线路名
        vh.tvLineName.setText(bean.getLine_name());
        //安排车辆情况
        vh.tvCarTotal.setText("(已安排" + bean.getAlreadycarSize() + "辆车，预安排" + bean.getPreCarSize() + "辆车)");
        //车辆的子项的gridview
        CarGridAdapter NextAdapter = new CarGridAdapter(bean.getCarList(), mActivity);
        //为GridView绑定适配器
        vh.gvGrid.setAdapter(NextAdapter);
    }

    //车辆gridview适配器
    private class CarGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CarRousterSubBean> gridData;

        public CarGridAdapter(List<CarRousterSubBean> gll, Context context) {
            this.gridData = gll;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return gridData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the car; the item listeners in setOnClick look the
            // car up in the route's list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new cell on every call rather than reusing convertView, so no earlier
         * background colour carries over; with a null root, the inflated layout's own root layout
         * params are dropped.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 1、使用自定义的布局文件作为Item的布局文件
            convertView = inflater.inflate(R.layout.car_rouster_grid_adapter, null);

            // 2、初始化布局文件中的组件
            ViewHolderGrid holder = new ViewHolderGrid();
            holder.carNum = convertView.findViewById(R.id.tvCarNum);
            //3、将ViewHolder对象与convertView相关联
            convertView.setTag(holder);
            //4、显示数据到view中
            CarRousterSubBean bean = gridData.get(position);
            holder.carNum.setText(bean.getCarnumber());
            //安排的类型
            int carpretype = bean.getCarpretype(); //0, 正常安排   1预安排
            // Colour rule by example: pretype 0 with status 5 uses car_schu_sendcar, and with
            // status 8 or 12 it falls to car_schu_default; pretype 1 uses car_schu_precar whatever
            // the status; any other pretype sets no colour, so the freshly inflated cell keeps its
            // layout background.
            if (carpretype == 0) {//正常安排
                //车辆执行状态
                int waybillStatus = Integer.valueOf(bean.getWaybillStatus());
                //已打印单据还未执行的列表
                if (waybillStatus == 1 || waybillStatus == 2) {
                    holder.carNum.setBackgroundColor(mActivity.getResources().getColor(R.color.car_schu_recorder));
                    //已发车、运行中、中途休息、即将到达在车列表中
                } else if (waybillStatus >= 3 && waybillStatus <= 7) {
                    holder.carNum.setBackgroundColor(mActivity.getResources().getColor(R.color.car_schu_sendcar));
                    //进入到达列表
                } else if (waybillStatus >= 9 && waybillStatus <= 11) {
                    holder.carNum.setBackgroundColor(mActivity.getResources().getColor(R.color.car_schu_arriver));
                } else {//未初始化的
                    holder.carNum.setBackgroundColor(mActivity.getResources().getColor(R.color.car_schu_default));
                }
            } else if (carpretype == 1) {//carpretype为"1"时，为预安排
                holder.carNum.setBackgroundColor(mActivity.getResources().getColor(R.color.car_schu_precar));
            }
            //5、返回view
            return convertView;
        }

        class ViewHolderGrid {
            TextView carNum;
        }
    }
}
