/*
 * Lets the user change their head image, sex and contact telephone, starting from the values in
 * the user-info shared preferences. Saving works in two steps: saveEdit checks the form and then
 * either uploads a newly picked image as multipart and passes the returned file name to
 * sendRequest, or calls sendRequest at once with the stored file name. The picked image reaches
 * this screen only through the static ImageUtils fields (picPath, imageUriFromCamera,
 * cropImageUri), which onActivityResult reads and onDestroy clears. When the edit succeeds, the
 * response rewrites the stored profile and the screen closes after one second.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.ImageChooseDialogWindow;
import cn.com.dorvotro.logistics.util.ImageUtils;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;
import cn.com.dorvotro.logistics.view.CircleImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EditPersonalInfoActivity extends BaseActivity {

    @ViewInject(R.id.civHeadImg)
    CircleImageView civHeadImg;
    @ViewInject(R.id.rbMan)
    RadioButton rbMan;
    @ViewInject(R.id.rbWoman)
    RadioButton rbWoman;
    @ViewInject(R.id.rgSex)
    RadioGroup rgSex;
    @ViewInject(R.id.etPhone)
    EditText etPhone;
    @ViewInject(R.id.btnSaveEdit)
    Button btnSaveEdit;

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.btnLeft)
    Button btnLeft;

    private ImageChooseDialogWindow menuWindow;
    /**
     * Set to true only in setImageInfo and never reset, so once any image has been picked,
     * saveEdit takes the upload path.
     */
    private boolean isUploadHeadImage;
    /**
     * Read from the "phone" preference and never changed here; sendRequest sends it as USERNAME.
     */
    private String phone = null;
    /**
     * Holds "1" for man or "0" for woman; it is loaded from preferences and overwritten from the
     * radio group in saveEdit.
     */
    private String sex = null;
    /**
     * Loaded from "contact_telephone", then replaced by the text field in saveEdit; sendRequest
     * sends it as PHONE.
     */
    private String contactTelephone = null;
    private MaterialDialog mDialog;
    private SharedPreferences sp;
    /**
     * Stored server file name of the head image, or "" if none, because of the default used in
     * init. It builds the image URL and is resent as HEADPHOTOURL when no new image is uploaded.
     */
    private String headImageName = null;
    private Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personalinfo);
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
        // 删除有关图片的所有信息
        ImageUtils.deleteImage(ImageUtils.picPath, ImageUtils.uploadImageName);
        ImageUtils.picPath = null;
        super.onDestroy();
    }

    /**
     * xUtils binds clicks on these three view ids to this method.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.btnLeft, R.id.civHeadImg, R.id.btnSaveEdit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.civHeadImg:
                // Each tap creates a new chooser popup and anchors it to the bottom centre of the
                // editLinear layout.
                menuWindow = new ImageChooseDialogWindow(EditPersonalInfoActivity.this);
                menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                menuWindow.showAtLocation(EditPersonalInfoActivity.this.findViewById(R.id.editLinear),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnSaveEdit:
                saveEdit();
                break;
        }
    }

    private void init() {
        tvTitle.setText(R.string.title_edit_personalinfo);
        mDialog = util.getLoadingDialog(this);
        sp = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        // Uses "" as the default so that a missing preference falls into the default-drawable
        // branch.
        headImageName = sp.getString("head_photo_url", "");
        Logger.d(headImageName);
        if (TextUtils.isEmpty(headImageName)) {
            civHeadImg.setImageResource(R.drawable.img_default_head_image);
        } else {
            // 头像非空，Glide加载服务器上的头像
            String imgUrl = context.getString(R.string.server_imgurl) + "upload/" + headImageName;
            Glide.with(context).load(imgUrl).into(civHeadImg);
        }
        phone = sp.getString("phone", null);
        sex = sp.getString("sex", null);
        contactTelephone = sp.getString("contact_telephone", null);
        // Only "0" selects woman; "1", null or any other value checks rbMan.
        if ("1".equals(sex)) {
            rbMan.setChecked(true);
        } else if ("0".equals(sex)) {
            rbWoman.setChecked(true);
        } else {
            rbMan.setChecked(true);
        }
        // 电话
        if (!TextUtils.isEmpty(contactTelephone)) {
            etPhone.setText(contactTelephone);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These static flags are set before the switch, so they apply for every request code and
        // result code, including a cancelled pick.
        ImageUtils.isHeadImage = true;
        ImageUtils.uploadImageName = "IMG_UserHead";
        switch (requestCode) {
            // 如果是直接从相机获取
            case 0:
                // Camera result: the URI saved in ImageUtils before capture is turned into a path,
                // and setImageInfo then shows the image from ImageUtils.picPath.
                if (ImageUtils.imageUriFromCamera != null) {
                    ImageUtils.uriToPath(this, ImageUtils.imageUriFromCamera);
                    setImageInfo();
                }
                break;
            // 如果是调用相册
            case 1:
                // Gallery result: works only when the returned intent carries a content URI.
                if (data != null && data.getData() != null) {
                    ImageUtils.uriToPathFormPhone(this, data.getData());
                    setImageInfo();
                }
                break;
            // 调用系统裁剪
            case 4:
                // Crop result: without a crop URI or result intent, the path is cleared, so a
                // later save asks for an image rather than uploading an old one.
                if (ImageUtils.cropImageUri != null && data != null) {
                    setImageInfo();
                } else {
                    ImageUtils.picPath = null;
                }
                break;
        }
    }


    /**
     * 上传图片
     *
     * @param path
     */
    private void uploadImages(String path) {
        // Sends the file at path as multipart field "head" to the common upload endpoint.
        String url = getString(R.string.server_url) + "api/common/upload?";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setMultipart(true);
        File file = new File(path);
        requestParams.addBodyParameter("head", file);

        NetworkCallBack mCallBack = new NetworkCallBack(this);
        // Ties mDialog to this request. On success the dialog stays open until sendRequest's
        // callback dismisses it.
        util.setNetworkFeedback(this, mCallBack, mDialog, "正在提交...");
        mCallBack.networkRequest(requestParams, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // The for loop keeps the FILENAME of the last array element ("" if that key is
                    // absent). With an empty array, url stays null and sendRequest receives null.
                    if (status.equals("1")) {
                        JSONArray data = jsonObject.getJSONArray("data");

                        Map<String, String> params = new HashMap<>();
                        String url = null;
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            url = CommonTools.judgeNull(obj, "FILENAME", "");
                        }
                        // 调用修改资料接口
                        sendRequest(url);
                    } else {
                        // No profile request follows this failure, so the dialog is closed here.
                        mDialog.dismiss();
                        util.showToast(EditPersonalInfoActivity.this, message);
                    }
                } catch (JSONException e) {
                    mDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 编辑资料请求
     */
    private void sendRequest(String headPhotoUrl) {
        // Profile update: USER_ID comes from "uid", the form telephone goes as PHONE, the stored
        // phone as USERNAME, plus SEX and the head file name.
        String url = getString(R.string.server_url) + "api/wlpt/user/editUserInfo?";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("USER_ID", sp.getString("uid", ""));
        requestParams.addBodyParameter("PASSWORD", sp.getString("password", ""));
        requestParams.addQueryStringParameter("PHONE", contactTelephone);
        requestParams.addQueryStringParameter("USERNAME", phone);
        requestParams.addQueryStringParameter("SEX", sex);
        requestParams.addQueryStringParameter("HEADPHOTOURL", headPhotoUrl);

        NetworkCallBack networkCallBack = new NetworkCallBack(this);
        networkCallBack.networkRequest(requestParams, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                // Closes the dialog opened either by the upload step or by saveEdit's no-upload
                // branch.
                mDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if ("1".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // 更新sp
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("phone", CommonTools.judgeNull(data, "Phone", ""));
                        editor.putString("contact_telephone", CommonTools.judgeNull(data, "Telephone", ""));
                        editor.putString("company_name", CommonTools.judgeNull(data, "CompanyName", ""));
                        editor.putString("name", CommonTools.judgeNull(data, "Name", ""));
                        editor.putString("user_name", CommonTools.judgeNull(data, "username", ""));
                        editor.putString("contact_email", CommonTools.judgeNull(data, "Email", ""));
                        editor.putString("web_balance", CommonTools.judgeNull(data, "WebBalance", ""));
                        editor.putString("contact_qq", CommonTools.judgeNull(data, "QQ", "QQ"));
                        editor.putString("guarantee_money", CommonTools.judgeNull(data, "GuaranteeMoney", ""));
                        editor.putString("ordinary_point_level", CommonTools.judgeNull(data, "OrdinaryPointLevel", ""));
                        editor.putString("point_level", CommonTools.judgeNull(data, "PointLevel", ""));
                        editor.putString("uid", CommonTools.judgeNull(data, "Uid", ""));
                        editor.putString("point", CommonTools.judgeNull(data, "Point", ""));
                        editor.putString("sex", CommonTools.judgeNull(data, "Sex", ""));
                        editor.putString("head_photo_url", CommonTools.judgeNull(data, "HeadPhotoUrl", ""));
                        editor.commit();
                        util.showToast(EditPersonalInfoActivity.this, "修改信息成功！");
                        // Closes the screen 1000 ms after the success toast.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        util.showToast(EditPersonalInfoActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }


    /**
     * 设置图片相关信息
     */
    private void setImageInfo() {
        // Marks that a new image was picked and previews it. decodeFile gives null for a missing
        // or unreadable file, which leaves the view empty.
        isUploadHeadImage = true;
        Logger.d(ImageUtils.picPath);
        civHeadImg.setImageBitmap(BitmapFactory.decodeFile(ImageUtils.picPath));
    }


    /**
     * 点击保存修改
     */
    private void saveEdit() {
        // 判断性别
        sex = rgSex.getCheckedRadioButtonId() == R.id.rbMan ? "1" : "0";
        contactTelephone = etPhone.getText().toString();
        if (TextUtils.isEmpty(sex)) {
            util.showToast(this, "请选择性别！");
            return;
        }
        // 既不是手机号也不是普通电话
        if (!TextUtils.isEmpty(contactTelephone) && !CommonTools.checkPhoneNumber(contactTelephone)
                && !CommonTools.checkTelephoneNum(contactTelephone)) {
            util.showToast(this, "请填写正确的电话号码！");
            return;
        }
        // With no stored image, an image must be picked and uploaded. With a stored image, the
        // upload happens only if a new one was picked; otherwise the stored name is resent and the
        // dialog is shown here.
        if (TextUtils.isEmpty(headImageName)) {
            // 用户没有自定义头像
            uploadImg();
        } else {
            // 用户有自定义头像
            if (isUploadHeadImage) {
                // 用户更新头像
                uploadImg();
            } else {
                // 用户不更新头像,更新资料
                Logger.d("不更新头像，只更新资料");
                mDialog.setContent("正在提交...");
                mDialog.show();
                sendRequest(headImageName);
            }
        }
    }

    /**
     * 第一步：更新头像，拿到头像路径，第二步：更新资料
     */
    private void uploadImg() {
        Logger.d("更新头像，更新资料");
        // 用户上传图片
        if (!TextUtils.isEmpty(ImageUtils.picPath)) {
            uploadImages(ImageUtils.picPath);
        } else {
            util.getAlertDialog(this, "请上传头像").show();
        }
    }
}
