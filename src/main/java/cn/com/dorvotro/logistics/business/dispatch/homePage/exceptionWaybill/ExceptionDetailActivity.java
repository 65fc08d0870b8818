/*
 * Shows one exception record for a waybill and lets the user share it as text or as images.
 * onCreate injects the views and calls init, which reads the record map from the launching Intent
 * in getData, fills the views and starts fetching each listed image. Each image found on the
 * device or downloaded adds its local path to imageLocaPath and bumps mDownloadPicNums; when that
 * count equals the number of image names, isShareImage turns true. The share button builds a
 * two-item picker from that flag, and the picked item leads to a text share or an image share
 * through ShareSDK's OnekeyShare.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage.exceptionWaybill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;
import cn.addapp.pickers.picker.SinglePicker;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.AbnormalImageAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.ImageUtils;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.MyGridView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>
 * 单个异常
 */
public class ExceptionDetailActivity extends BaseActivity {


    /**
     * Created in init and used by the phone button to open a call dialog for the driver.
     */
    private CommonTools tools;

    /**
     * Record passed in the Intent under "data"; the views and the share text read their values
     * from it by fixed keys, so getData must fill it before any click is handled.
     */
    private Map<String, String> map;//详情信息


    @ViewInject(R.id.tvWaybillNumber)
    TextView tvWaybillNumber;//订单号
    @ViewInject(R.id.tvCustomerName)
    TextView tvCustomerName;//客户名称
    @ViewInject(R.id.tvStartAddSmp)
    TextView tvStartAddSmp;//发货地简称
    @ViewInject(R.id.tvEndAddSmp)
    TextView tvEndAddSmp;//收货地简称
    @ViewInject(R.id.tvCarNum)
    TextView tvCarNum;//车辆编号
    @ViewInject(R.id.tvDriver)
    TextView tvDriver;//司机
    @ViewInject(R.id.tvExcepContent)
    TextView tvExcepContent;//异常描述
    @ViewInject(R.id.gvGrid)
    MyGridView gvGrid;//图片
    @ViewInject(R.id.tvStatus)
    TextView tvStatus;//异常类型
    @ViewInject(R.id.tvTime)
    TextView tvTime;//异常时间
    @ViewInject(R.id.tvFeedback)
    TextView tvFeedback;//反馈信息

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;

    /**
     * 异常图片名称
     */

    private String[] imgArray;

    /**
     * 运单号
     */
    private String mWaybillNumber;

    /**
     * 图片适配器
     */
    private AbnormalImageAdapter mAdapter;

    /**
     * 分享图片的字符串
     */
    private String mShareImageStr="分享图片";

    /**
     * 分享图片正在准备中的字符串
     */
    private String mShareImageNoStr="分享图片(准备中...)";

    /**
     * 是否已经全部下载完毕，可以分享图片
     */
    private boolean isShareImage;

    /**
     * 当前已经下载好的图片数量
     */
    private int mDownloadPicNums;

    /**
     * 存放要分享的图片的本地路径
     */
    private Map<String,String> imageLocaPath=new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exception_detail);
        // Injection must run before init, which writes to tvTitle and the other injected views.
        x.view().inject(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }




    @Event(value = {R.id.btnLeft, R.id.ivPhone,R.id.tvShare}, type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ivPhone:

                // Driver number and name come from the record map filled in getData.
                tools.makeCallDialog(this, map.get("DriverMobile"), map.get("DriverName"));
                break;
            case R.id.btnLeft:

                finish();
                break;

            case R.id.tvShare:

                // The flag only chooses the label of the second picker item; the picker listener
                // then decides by that label whether to share images or show the waiting dialog.
                if (isShareImage){

                    onOptionPicker(textAndImage());

                }else {

                    onOptionPicker(onlyText());

                }

                break;

        }
    }

    private void init() {

        tools = new CommonTools(this);
        tvTitle.setText("异常详情");

        getData();
    }

    /**
     * 获取详情数据
     */
    private void getData() {

        Intent intent = getIntent();
        // The caller is expected to put a Serializable map of strings under "data"; every later
        // lookup indexes into it.
        map = (Map<String, String>) intent.getSerializableExtra("data");
        mWaybillNumber=map.get("WAYBILL_NUMBER");
        tvWaybillNumber.setText(mWaybillNumber);//运单号
        tvCustomerName.setText(map.get("customer_name"));//客戶名称
        //地址简称
        String fromAddrSmp = map.get("FROM_ADDR_ALIAS");
        String toAddrSmp = map.get("TO_ADDR_ALIAS");
        String endAddr = "";
        String startAddr = "";
        // An empty alias falls back to the city, e.g. FROM_ADDR_ALIAS "" and FROMCITY "Shanghai"
        // shows Shanghai; a non-empty alias is shown as is.
        if ("".equals(fromAddrSmp)) {
            startAddr = map.get("FROMCITY");
        } else {
            startAddr = map.get("FROM_ADDR_ALIAS");
        }
        if ("".equals(toAddrSmp)) {
            endAddr = map.get("TOCITY");
        } else {
            endAddr = map.get("TO_ADDR_ALIAS");
        }
        tvStartAddSmp.setText(startAddr);//起始地
        tvEndAddSmp.setText(endAddr);//目的地
        tvCarNum.setText(map.get("CarNumber"));
        // Name and mobile share one view, separated by three spaces.
        tvDriver.setText(map.get("DriverName") + "   " + map.get("DriverMobile"));
        tvTime.setText(map.get("UNUSUAL_CREATE_TIME"));
        tvExcepContent.setText(map.get("UNUSUAL_CONTENT"));
        String unusual_img = map.get("UNUSUAL_IMG");

        // UNUSUAL_IMG holds comma-separated image names; e.g. "a.jpg,b.jpg" gives two grid cells
        // and two downloads. When it is empty, imgArray stays null, no adapter is set and sharing
        // is allowed at once.
        if(!unusual_img.equals("")){

            imgArray = unusual_img.split(",");
            mAdapter=new AbnormalImageAdapter(mBaseActivityContext,imgArray);
            gvGrid.setAdapter(mAdapter);

        }
        //下载异常图片
        if (imgArray==null||imgArray.length==0){

            //没有图片时直接允许分享
            isShareImage=true;

        }else {

            // Each image gets the key waybill number + "exce" + index, e.g. "W100exce1" for the
            // second image of W100, so entries for different images never overwrite each other in
            // imageLocaPath.
            for (int i=0;i<imgArray.length;i++){
                downLoadImg(mWaybillNumber+"exce"+i,imgArray[i]);

            }
        }
        // Feedback text is shown only when a follow-up time exists in the record.
        if (map.get("UNUSUAL_FOLLOW_TIME") != null) {
            tvFeedback.setText(map.get("UNUSUAL_FOLLOW_REMARKS"));
        }
        // UNUSUAL_TYPE must parse as an integer; util turns it into the type text, which
        // getShareText later reads back from tvStatus.
        util.setUnusualText(tvStatus, Integer.valueOf(map.get("UNUSUAL_TYPE")));
    }


    /**
     * 分享文本
     *
     * @param text
     */
    private void showShareText(String text) {

        // Text shares register the WeChat developer info with BypassApproval "false", while image
        // shares use "true"; it is set again before each share, so the latest call decides the
        // platform setting.
        setDevInfo("false");

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("异常信息分享");

        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // 启动分享GUI
        oks.show(mBaseActivityContext);

    }

    /**
     * Builds the WeChat platform settings from string resources plus the given flag and hands them
     * to ShareSDK; the local map shadows the record field of the same name.
     */
    private void setDevInfo(String isApproval) {

        // 设置微信平台的开发者信息
        HashMap<String ,Object> map = new HashMap<>();
        map.put("AppId", getResources().getString(R.string.WX_appId));
        map.put("AppSecret",getResources().getString(R.string.WX_secret));
        map.put("BypassApproval", isApproval);
        ShareSDK.setPlatformDevInfo(Wechat.NAME, map);
    }

    /**
     * 分享图片
     */
    private void showShareImage() {

        setDevInfo("true");

        // Joins all non-empty local paths with a leading comma each, e.g. ",/p/a.jpg,/p/b.jpg",
        // then strips the first comma and splits back into an array of two paths. The order
        // follows the HashMap, not the image order.
        String images="";
        for (Map.Entry<String,String> entry:imageLocaPath.entrySet()){
            //entry.getKey()返回与此项对应的键
            //entry.getValue()返回与此项对应的值
            String  value=entry.getValue();
            if (!value.equals("")){

                images=images+","+value;//将路径连起来
            }
        }
        // 去掉开头的逗号，避免产生空路径
        if (images.startsWith(",")){
            images=images.substring(1);
        }
        String[] strings = images.split(",");
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("图片分享");

        // 图片的本地路径
        oks.setImageArray(strings);
        // 启动分享GUI
        oks.show(mBaseActivityContext);


    }

    /**
     * 下载图片
     * @param imageKey 图片标识
     * @param imgName 图片名称
     */
    private void downLoadImg(final String imageKey, String imgName){

        // An empty image name, such as the middle one in "a.jpg,,b.jpg", is skipped here and never
        // counted, so mDownloadPicNums cannot reach imgArray.length and image sharing stays in its
        // waiting state.
        if (TextUtils.isEmpty(imageKey)||TextUtils.isEmpty(imgName)){

            Log.e("downLoadImg","imageKey、imageName不能为null");
            return;
        }

        // ImageUtils decides whether the named image is already on the device; only when it is not
        // does a network download start.
        boolean downloadImage = ImageUtils.isDownloadImage(mBaseActivityContext, imgName, 1);

        if (!downloadImage){

            downLoadImage(mBaseActivityContext,imageKey,imgName);

        }else {

            File item = ImageUtils.getImageFileInPhone(mBaseActivityContext,imgName,1);
            // A local file found here counts the same as a finished download; when the count
            // matches the number of image names, sharing images is allowed.
            if (item!=null){

                imageLocaPath.put(imageKey,item.getAbsolutePath());
                mDownloadPicNums++;
                Log.d("运单图片本地图片已放入集合","成功");
                Log.d("运单图片本地图片已放入集合",mDownloadPicNums+"--");
                if (mDownloadPicNums==imgArray.length){
                    //下载完毕可以分享图片
                    isShareImage=true;
                }

            }

        }

    }

    /**
     *     AddAppPicker单项选择器适配器。
     */
    public void onOptionPicker(ArrayList<String> list) {
        // Entries come from onlyText or textAndImage; index 0 is always the text share and index 1
        // the image entry whose label tells its state.
        SinglePicker<String> picker = new SinglePicker<String>(ExceptionDetailActivity.this, list);
        picker.setCanLoop(false);//禁用循环
        picker.setLineVisible(true);//显示横线
        picker.setTextSize(16);
        picker.setSelectedIndex(0);//设置默认选中项
        picker.setWheelModeEnable(false); //效果处理（中间字体大，两边字体小）
        picker.setWeightEnable(true);
        picker.setItemWidth(200);
        picker.setSelectedTextColor(0xFF000000);//选中项变色
        picker.setUnSelectedTextColor(0xFF888888);
        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {

            }
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                Logger.d("index=" + index + ", item=" + item);

                // Branches compare the item label rather than the flag, so the state when the
                // picker was opened decides, even if downloads finish while it is open.
                if(index==0){
                    //文本

                    showShareText(getShareText());

                }else if(index==1 && item.equals(mShareImageNoStr)){
                    //分享图片,准备中...
                    util.getAlertDialog(ExceptionDetailActivity.this, "请稍后再试，图片正在准备中....").show();
                }
                else if(index==1 && item.equals(mShareImageStr)){
                    //分享图片
                    if (imgArray==null||imgArray.length==0){

                        // Reached when the record has no images: getData set the flag at once for
                        // that case, so the image label is offered though nothing can be shared.
                        util.getAlertDialog(ExceptionDetailActivity.this, "没有要分享的图片。").show();
                    }else{

                        showShareImage();
                    }

                }

            }
        });
        picker.show();
    }

    /**
     * 图片尚未准备好的时候，返回分享选项
     * @return 返回分享信息的集合
     */
    private ArrayList<String> onlyText() {
        ArrayList<String> list=new ArrayList<>();

        list.add("分享文本");
        list.add(mShareImageNoStr);
        return list;
    }

    /**
     * 可以分享图片的时候，返回分享选项
     * @return 返回可以分享的文本和图片
     */
    private ArrayList<String> textAndImage() {

        ArrayList<String> list =new ArrayList<>();
        list.add("分享文本");
        list.add(mShareImageStr);
        return list;
    }

    /**
     * 获取分享文本
     * @return
     */
    private String getShareText() {
        //运单号、客户名称、司机、联系电话、车牌号、异常类型、异常描述、异常报告时间、异常状态
        String exception_status = Integer.valueOf(map.get("UNUSUAL_STATUS"))==0?"未核销":Integer.valueOf(map.get("UNUSUAL_STATUS"))==1?"已核销":"";
        // The status line maps UNUSUAL_STATUS 0 to 未核销, 1 to 已核销 and any other number to an empty
        // string; customer, type, description and time are read back from the views getData
        // filled.
        String shareText = "运单号：" + mWaybillNumber +
                "\r\n客户名称：" + tvCustomerName.getText().toString() +
                "\r\n司机：" + map.get("DriverName") +
                "\r\n联系电话：" + map.get("DriverMobile") +
                "\r\n车牌号：" + map.get("CarNumber") +
                "\r\n异常类型：" + tvStatus.getText().toString() +
                "\r\n异常描述：" + tvExcepContent.getText().toString() +
                "\r\n异常报告时间：" + tvTime.getText().toString() +
                "\r\n异常状态：" + exception_status;

        return shareText;

    }

    /**
     * 下载异常图片
     *
     * @param context
     * @param imgUrl
     */
    private void downLoadImage(final Context context, final String imageKey, String imgUrl) {

        if (TextUtils.isEmpty(imgUrl)) {

            Logger.e("url不能为null");
            return;

        }

        // The URL is the server image base from resources plus "upload/" and the image name; the
        // file is saved in the "exception" folder under the app's external pictures folder, with
        // the same name.
        String url = context.getString(R.string.server_imgurl) + "upload/" + imgUrl;
        File picFile = null;
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File upload = new File(pictures + "/exception");
        // Both folders are created if missing before the target path is built and checked.
        if (!pictures.exists()) {
            pictures.mkdirs();
        }
        RequestParams params = new RequestParams(url);
        if (!upload.exists()) {

            upload.mkdirs();
        }
        picFile = new File(upload + "/" + imgUrl);
        // Resolves both paths canonically and refuses a name that lands outside the exception
        // folder, e.g. "../x.jpg", so no file is written elsewhere.
        if (!isInsideFolder(upload, picFile)) {

            Logger.e("图片保存路径无效");
            return;

        }
        params.setSaveFilePath(picFile + "");
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {

                // A successful download records the saved path and advances the shared count;
                // whichever image completes the count turns isShareImage on.
                imageLocaPath.put(imageKey,result.getAbsolutePath());
                mDownloadPicNums++;
                Log.d("异常图片下载","0成功");
                Log.d("异常图片下载",mDownloadPicNums+"--");
                if (mDownloadPicNums==imgArray.length){

                    isShareImage=true;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // A failed download is only logged: the count is not advanced, so image sharing
                // stays unavailable for this screen.
                Logger.e("onError ");
                Log.d("异常图片下载","-1失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.d("onCancelled ");

            }

            @Override
            public void onFinished() {
                Logger.d("onFinished ");

            }
        });


    }

    /**
     * 判断文件是否位于指定目录之内
     */
    private boolean isInsideFolder(File folder, File file) {
        // The separator added to the prefix keeps a sibling such as "exception2/x.jpg" from
        // passing as inside "exception"; a path that cannot be resolved returns false.
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


}
