/*
 * Shows one exception waybill that arrives as a string map under the Intent extra "data". From
 * this screen the user can save a follow-up remark, clear the exception, call the driver, or share
 * the details as text or the exception images through ShareSDK. onCreate injects the views and
 * then calls init, which fills the screen from the map, starts locating or downloading each image,
 * and marks the exception as read. Each handled image advances mDownloadPicNums and, when found,
 * adds an entry to imageLocaPath. When the counter reaches the image count, isShareImage switches
 * the share picker to its ready label. Server calls post the stored phone and password with
 * UNUSUAL_ID and treat a JSON "state" of "1" as success.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage.exceptionWaybill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;
import cn.addapp.pickers.picker.SinglePicker;
import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.adapter.AbnormalImageAdapter;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.ImageUtils;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.MyGridView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 异常运单处理详情页面
 */
public class HandleExceptionActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvWaybillStatus)
    TextView tvWaybillStatus;
    @ViewInject(R.id.tvWaybillNumber)
    TextView tvWaybillNumber;
    @ViewInject(R.id.tvCustomerName)
    TextView tvCustomerName;
    @ViewInject(R.id.tvStartAddSmp)
    TextView tvStartAddSmp;
    @ViewInject(R.id.tvEndAddSmp)
    TextView tvEndAddSmp;
    @ViewInject(R.id.tvCarNum)
    TextView tvCarNum;
    @ViewInject(R.id.tvDriver)
    TextView tvDriver;
    @ViewInject(R.id.tvStatus)
    TextView tvStatus;
    @ViewInject(R.id.tvTime)
    TextView tvTime;
    @ViewInject(R.id.gvGrid)
    MyGridView gvGrid;
    @ViewInject(R.id.tvExcepContent)
    TextView tvExcepContent;
    @ViewInject(R.id.etFeedback)
    EditText etFeedback;
    @ViewInject(R.id.btnCommit)
    Button btnCommit;

    /**
     * Waybill fields taken from the launching Intent in getData; the click handlers, requests and
     * share text all read from it, so it must be set before any of them run.
     */
    private Map<String, String> map;
    /**
     * Stays null when UNUSUAL_IMG is empty; otherwise its length is the target the download
     * counter is compared against.
     */
    private String[] imgArray;//服务器图片地址
    private AbnormalImageAdapter mAdapter;//异常图片的适配器

    private MaterialDialog mDialog;

    private CommonTools tools;//内部定义拨打电话方法的类
    private String mWaybillNumber;//运单号

    //判断分享图片是否准备好
    private String mShareImageStr = "分享图片";
    private String mShareImageNoStr = "分享图片(准备中...)";
    /**
     * Becomes true when there are no images, or once every image has been counted; click uses it
     * to pick which label list the share picker shows.
     */
    private boolean isShareImage;//是否分享图片
    /**
     * Counts images handled so far: ones already on the device, downloads that succeed, and
     * downloads that fail.
     */
    private int mDownloadPicNums;
    /**
     * Keyed by waybill number + "exce" + image index, valued by absolute local file path; only
     * images with a local file get an entry.
     */
    private Map<String, String> imageLocaPath = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handle_exception);
        // Injection has to come before init, because init writes straight into the injected views.
        org.xutils.x.view().inject(this);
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

    /**
     * xUtils binds this one handler to all five view ids and dispatches on the clicked id.
     */
    @Event(type = View.OnClickListener.class,
            value = {
                    R.id.tvExcepWriteOff,
                    R.id.tvShare,
                    R.id.ivPhone,
                    R.id.btnCommit,
                    R.id.btnLeft
            })
    private void click(View v) {

        switch (v.getId()) {
            case R.id.btnLeft://后退按钮
                finish();
                break;

            case R.id.tvExcepWriteOff://解除异常
                writeOff();
                break;

            case R.id.tvShare://分享按钮
                // Both lists hold the same two entries in the same order; only the second label
                // differs, and onItemPicked compares against that label to decide whether images
                // are ready.
                if (isShareImage){
                    onOptionPicker(textAndImage());
                }else {
                    onOptionPicker(onlyText());//只有文本分享
                }
                break;
            case R.id.ivPhone://电话回拨
                // Passes the driver's mobile and name from the waybill map to the call dialog
                // helper.
                tools.makeCallDialog(this, map.get("DriverMobile"), map.get("DriverName"));
                break;
            case R.id.btnCommit:
                commitOpinion();
                break;
        }
    }

    private void commitOpinion() {
        // A remark that is empty after trimming shows an alert and sends nothing; when a request
        // does go out, commit posts the untrimmed text.
        if(etFeedback.getText().toString().trim().length()==0){
            util.getAlertDialog(HandleExceptionActivity.this,"请填写处理意见").show();
            return;
        }
        commit();
    }

    private void commit() {
        // Posts the remark to followUnusual. On state "1" it shows a toast and closes the screen;
        // otherwise it shows the server's message in a dialog.
        String url = getString(R.string.server_url) + "api/wlpt/waybill/followUnusual?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("UNUSUAL_ID", map.get("UNUSUAL_ID"));
        params.addBodyParameter("FOLLOW_REMARKS", etFeedback.getText().toString());
        new NetworkCallBack(this).networkRequest(params, false, new NetworkCallBack.CallBackListener() {

            @Override
            public void callbackSuccess(String result) {
                try {
                    // Dismissed both here and in the catch, so the loading dialog closes whether
                    // or not the reply parses.
                    mDialog.dismiss();
                    JSONObject object = new JSONObject(result);
                    String state = object.getString("state");
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if ("1".equals(state)) {
                        // 操作成功
                        util.showToast(HandleExceptionActivity.this,"提交成功");
                        finish();
                    } else {// 操作失败，接收服务器返回的错误信息
                        util.getAlertDialog(mBaseActivityContext, message)
                                .show();
                    }
                } catch (JSONException e) {
                    mDialog.dismiss();
                    e.printStackTrace();
                    util.getAlertDialog(mBaseActivityContext, "解析错误,"+e.getMessage())
                            .show();
                }
            }
        });
    }

    /****************************************解除异常--------清除异常状态********************************************/
    private void writeOff() {
        // Clearing needs no input from the user, so this delegates directly with no confirmation
        // step.
        clearUnusual();
    }

    private void clearUnusual() {
        // Same request shape as commit, but it targets clearUnusual and always sends an empty
        // DISPOSE_REMARKS.
        String url = getString(R.string.server_url) + "api/wlpt/waybill/clearUnusual?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("UNUSUAL_ID", map.get("UNUSUAL_ID"));
        params.addBodyParameter("DISPOSE_REMARKS", "");
        new NetworkCallBack(this).networkRequest(params, false, new NetworkCallBack.CallBackListener() {

            @Override
            public void callbackSuccess(String result) {
                try {
                    mDialog.dismiss();
                    JSONObject object = new JSONObject(result);
                    String state = object.getString("state");
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if ("1".equals(state)) {
                        // 操作成功
                        util.showToast(HandleExceptionActivity.this,"异常解除成功");
                        finish();
                    } else {// 操作失败，接收服务器返回的错误信息
                        util.getAlertDialog(mBaseActivityContext, message)
                                .show();
                    }
                } catch (JSONException e) {
                    mDialog.dismiss();
                    e.printStackTrace();
                    util.getAlertDialog(mBaseActivityContext, "解析错误,"+e.getMessage())
                            .show();
                }
            }
        });
    }

    /**
     * 异常信息读取状态记录
     */
    private void readUnusual() {
        String url = getString(R.string.server_url) + "api/wlpt/waybill/readUnusual?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", null));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", null));
        params.addBodyParameter("UNUSUAL_ID", map.get("UNUSUAL_ID"));//异常ID
        // Only logs the outcome of the read mark; the user sees a message only when the reply
        // fails to parse.
        new NetworkCallBack(this).networkRequest(params, false, new NetworkCallBack.CallBackListener() {

            @Override
            public void callbackSuccess(String result) {
                try {
                    mDialog.dismiss();
                    JSONObject object = new JSONObject(result);
                    String state = object.getString("state");
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if ("1".equals(state)) {
                        Logger.d("readUnusual", "suceess");
                    } else {
                        Logger.d("readUnusual", "failed");
                    }
                } catch (JSONException e) {
                    mDialog.dismiss();
                    e.printStackTrace();
                    util.showToast(HandleExceptionActivity.this, getString(R.string.request_failed));
                }
            }
        });
    }

    /*******************************************微信分享---share*************************************************/
    /**
     * 分享文本
     */
    private void showShareText(String shareContent) {
        // Registers the WeChat platform with BypassApproval "false" before text sharing; the image
        // share registers it with "true".
        setDevInfo("false");
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle("异常信息分享");
        //分享的文本内容
        oks.setText(shareContent);

        //启动分享GUI
        oks.show(mBaseActivityContext);
    }

    /**
     * Re-registers the WeChat app id and secret from resources on every share call, so the flag
     * passed by the most recent call is the one in effect.
     */
    private void setDevInfo(String approval) {
        // 设置微信平台信息
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("AppId", getResources().getString(R.string.WX_appId));
        hashMap.put("AppSecret", getResources().getString(R.string.WX_secret));
        hashMap.put("BypassApproval", approval);
        ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
    }

    private void showShareImage() {
        setDevInfo("true");
        // Joins the non-empty local paths with commas and then splits them back into an array; for
        // example, "/p/a.jpg" and "/p/b.jpg" become "/p/a.jpg,/p/b.jpg" and then two entries.
        // Their order follows HashMap iteration, not image index.
        String paths = "";
        for (Map.Entry<String, String> entry : imageLocaPath.entrySet()) {
            String value = entry.getValue();
            if (!value.equals("")) {
                paths = paths.isEmpty() ? value : paths + "," + value;
            }
        }
        String[] stringArray = paths.split(",");

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // 分享图片
        oks.setTitle("图片分享");
        oks.setImageArray(stringArray);

        //启动分享GUI
        oks.show(mBaseActivityContext);
    }


    /*****************************************************************************************************/
    /**
     * 下载图片
     */

    private void downLoadImg(String imageKey,String imageName) {
        // Both the map key and the file name are required; without either, the image is skipped
        // and not counted.
        if (TextUtils.isEmpty(imageKey) ||TextUtils.isEmpty(imageName)){
            Log.e("downLoadImg","imageKey、imageName不能为null");
            return;
        }
        // If ImageUtils reports the file is not yet on the device, it is fetched asynchronously
        // and counted in the download callbacks; otherwise it is counted right here.
        if (!ImageUtils.isDownloadImage(mBaseActivityContext, imageName, 1)) {
            downLoadImage(mBaseActivityContext, imageKey, imageName);
        } else {
            File file = ImageUtils.getImageFileInPhone(mBaseActivityContext, imageName, 1);
            // When the lookup returns null, nothing is recorded and the counter is not advanced.
            if (file!=null){
                imageLocaPath.put(imageKey, file.getAbsolutePath());
                mDownloadPicNums++;
                Log.d("运单图片本地图片已放入集合", "成功");
                Log.d("运单图片本地图片已放入集合", mDownloadPicNums+"--");
                // With three images, for example, the third image handled brings the count to 3
                // and enables image sharing, whether it was found locally or downloaded.
                if (mDownloadPicNums==imgArray.length){
                    isShareImage = true;
                }
            }
        }
    }

    /*****************************************************************************************************/
    private void init() {

        // These are created before getData and readUnusual run, because the click handlers and
        // request callbacks use them.
        tools = new CommonTools(this);
        mDialog = util.getLoadingDialog(this);

        tvTitle.setText("异常处理");

        getData();//初始化指定数据

        //异常信息状态标记为阅读状态
        readUnusual();
    }



    private void getData() {
        Intent intent = getIntent();
        // Unchecked cast: the extra must be a serializable Map of strings, and the lines below
        // dereference it without a null check.
        map = (Map<String, String>) intent.getSerializableExtra("data");

        mWaybillNumber = map.get("WAYBILL_NUMBER");
        tvWaybillNumber.setText(mWaybillNumber);
        tvCustomerName.setText(map.get("customer_name"));

        String fromAddAlias = map.get("FROM_ADDR_ALIAS");
        String toAddAlias = map.get("TO_ADDR_ALIAS");
        // An alias that is the empty string falls back to the city; for example, FROM_ADDR_ALIAS
        // "" shows FROMCITY. A missing alias key gives null and takes the alias branch.
        String start = "".equals(fromAddAlias) ? map.get("FROMCITY") : map.get("FROM_ADDR_ALIAS");
        String end = "".equals(toAddAlias) ? map.get("TOCITY") : map.get("TO_ADDR_ALIAS");

        tvStartAddSmp.setText(start);
        tvEndAddSmp.setText(end);
        tvCarNum.setText(map.get("CarNumber"));
        tvDriver.setText(map.get("DriverName")+"   "+map.get("DriverMobile"));

        tvTime.setText(map.get("UNUSUAL_CREATE_TIME"));
        tvExcepContent.setText(map.get("UNUSUAL_CONTENT"));
        String imgArr = map.get("UNUSUAL_IMG");
        // UNUSUAL_IMG must be present and holds comma-separated file names; for example,
        // "a.jpg,b.jpg" gives two grid cells and two downloads keyed WB1exce0 and WB1exce1 for
        // waybill WB1.
        if (!imgArr.equals("")) {
            imgArray = imgArr.split(",");
            mAdapter = new AbnormalImageAdapter(mBaseActivityContext, imgArray);
            gvGrid.setAdapter(mAdapter);
        }

        if (imgArray != null && imgArray.length!=0){
            for (int i = 0; i < imgArray.length; i++) {
                downLoadImg(mWaybillNumber+"exce"+i,imgArray[i]);
            }
        }else
            isShareImage = true;//没有异常图片给于分享权限
        // A follow time shows an earlier follow-up exists, so its remark is prefilled; if that
        // remark is non-empty, the button is relabelled to edit the follow-up.
        if (map.get("UNUSUAL_FOLLOW_TIME")!=null) {
            etFeedback.setText(map.get("UNUSUAL_FOLLOW_REMARKS"));
            if (!TextUtils.isEmpty(map.get("UNUSUAL_FOLLOW_REMARKS"))){
                btnCommit.setText("修改跟进");
            }
        }

        //设置异常状态
        util.setWaybillStatusOnlyText(mBaseActivityContext, tvStatus, Integer.valueOf(map.get("STATUS")));
    }
  /*****************************************************************************************************/
    // 选择分享方式
    public void onOptionPicker(ArrayList<String> shareType) {
        // Shows a non-looping wheel of the given labels, starting on the first entry.
        SinglePicker<String> picker = new SinglePicker<>(this, shareType);
        picker.setCanLoop(false);//禁用循环
        picker.setLineVisible(true);
        picker.setTextSize(16);
        picker.setSelectedIndex(0);//第一项显示
        picker.setWheelModeEnable(false);
        picker.setWeightEnable(true);
        picker.setItemWidth(200);
        picker.setSelectedTextColor(0xFF000000);//前面为透明度
        picker.setUnSelectedTextColor(0xFF888888);
        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {
            }
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(final int index, String item) {
                Logger.d("index=" + index + ", item=" + item);
                 // Index 0 always shares the text. Index 1 either asks the user to wait or shares
                 // images, depending on which label the list was built with.
                 if (index==0) {
                     showShareText(getShareText());
                } else if(index==1&& item.equals(mShareImageNoStr)){
                     util.getAlertDialog(HandleExceptionActivity.this,"请稍后再试，图片正在准备中....").show();
                }else if(index==1&& item.equals(mShareImageStr)){
                     // Image sharing needs at least one stored local path; when every download
                     // failed, the map is empty and an alert is shown instead.
                     if (!imageLocaPath.isEmpty()){
                         showShareImage();
                     }else {
                         util.getAlertDialog(HandleExceptionActivity.this,"没有要分享的图片。") .show();
                     }
                }
            }
        });
        picker.show();
    }
    /** 作用:返回一个只有分享文本的ArrayList集合 */
    private ArrayList<String> onlyText(){
        // Used while images are still pending; its second label is the not-ready text that
        // onItemPicked checks.
        ArrayList<String> onlyText = new ArrayList<>();
        onlyText.add("分享文本");
        onlyText.add(mShareImageNoStr);//分享图片
        return onlyText;
    }
    /**
     * @return 返回包含图片和文本的ArrayList集合
     */
    private ArrayList<String> textAndImage(){
        // Used once isShareImage is set; its second label is the ready text that triggers image
        // sharing.
        ArrayList<String> shareTypes = new ArrayList<>();
        shareTypes.add("分享文本");
        shareTypes.add(mShareImageStr);//分享图片
        return shareTypes;
    }
  /*******************************************************************************************************/
    private String getShareText() {
        // Builds CRLF-separated lines from both map values and view text; the status line reads
        // tvStatus, which getData fills from STATUS.
        String shareContent = "运单号："+mWaybillNumber+"\r\n"
                +"客户名称："+tvCustomerName.getText().toString()+"\r\n"
                +"司机："+map.get("DriverName")+"\r\n"
                +"联系电话："+map.get("DriverMobile")+"\r\n"
                +"车牌号："+map.get("CarNumber")+"\r\n"
                +"异常状态："+tvStatus.getText().toString()+"\r\n"
                +"异常描述："+tvExcepContent.getText().toString()+"\r\n"
                +"异常报告时间："+tvTime.getText().toString();
        return shareContent;
    }

  /*******************************************************************************************************/
    private boolean isInsideDir(File dir, File target) {
        try {
            // Canonical paths resolve ".." and symbolic links. The trailing separator stops a
            // sibling such as /x/exception2/a.jpg from matching the directory /x/exception.
            String base = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The Context parameter shadows the activity's mBaseActivityContext field, so every use in
     * this method refers to the argument.
     */
    private void downLoadImage(final Context mBaseActivityContext, final String imageKey, String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.e("url不能为null");
            return;
        }
        String imageServerUrl = mBaseActivityContext.getString(R.string.server_imgurl);
        // Remote location is server_imgurl + "upload/" + the image name from UNUSUAL_IMG.
        String imageUrl= imageServerUrl +"upload/"+url;
        String exceptionImg = "exception";
        // Saves under the app-specific external pictures directory, in an "exception" subfolder
        // that is created if absent.
        File path = mBaseActivityContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(path + "/" + exceptionImg);
        if (!path.exists()) { // 检查图片存储路径是否存在,不存在就创建
            path.mkdirs();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        String path2 = file + "/" + url; // exception/{图片名}
        // A name that resolves outside the exception folder, such as "../a.jpg", is logged and
        // skipped without being counted.
        if (!isInsideDir(file, new File(path2))) {
            Logger.e("图片保存路径无效: " + url);
            return;
        }
        RequestParams params =new RequestParams(imageUrl);
        params.setSaveFilePath(path2);

        // Asynchronous GET that writes the response to path2; only onSuccess and onError advance
        // the shared counter.
        org.xutils.x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // The path from the result is stored under the same key downLoadImg would use for
                // a file already on the device.
                imageLocaPath.put(imageKey, result.getAbsolutePath());
                mDownloadPicNums++;
                Log.d("异常图片下载", "0成功");
                Log.d("异常图片下载", mDownloadPicNums+"--");
                if (mDownloadPicNums==imgArray.length){
                    isShareImage = true;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e("onError ");
                Log.d("异常图片下载", "-1失败");
                mDownloadPicNums++;//下载失败的也算处理完，其余图片照常分享
                // Applies the same completion threshold as onSuccess, so one failed download does
                // not block sharing the images that did arrive.
                if (mDownloadPicNums==imgArray.length){
                    isShareImage = true;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request only logs; it neither records a path nor advances the
                // counter.
                Logger.d("onCancelled ");
            }

            @Override
            public void onFinished() {
                Logger.d("onFinished ");
            }
        });
    }
 }
