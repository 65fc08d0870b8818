/*
 * Wraps xUtils HTTP posts for the app. The networkRequest overloads add common body parameters,
 * log the URL and query parameters with passwords masked, and then pass everything to request.
 * request builds a ProgressCallback, holds a successful body until onFinished, checks it for a
 * wrong-credentials message that forces logout, and then hands it to mCallBackListener. The
 * listener fields belong to the instance and are shared by every request made through it, so
 * setting a new listener redirects replies to requests still in flight. close wipes stored user
 * info and returns to LoginActivity; uploadImage and File2byte are separate helpers.
 */
package cn.com.dorvotro.logistics.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.login.LoginActivity;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

public class NetworkCallBack {
    /**
     * Read in onFinished when a reply arrives, not captured when the request is sent.
     */
    CallBackListener mCallBackListener;
    CallBackStartListener mCallBackStartListener;
    CallBackErrorListener mCallBackErrorListener;
    /**
     * Only decides whether onCancelled writes a log line.
     */
    public boolean isShowToast = true;

    private Context mContext;
    private SharedPreferences sp;


    public NetworkCallBack(Context context) {
        this.mContext = context;
        // The stored "phone" and "password" values fill login parameters and decide whether a
        // wrong-password reply logs the user out.
        sp = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
    }

    /**
     * When true, request skips the network, calls callbackSuccess("") at once and returns null.
     */
    private boolean isTest = false;

    public void setTest(boolean test) {
        isTest = test;
    }

    public NetworkCallBack.CallBackStartListener getCallBackStartListener() {
        return mCallBackStartListener;
    }

    public void setCallBackStartListener(NetworkCallBack.CallBackStartListener callBackStartListener) {
        this.mCallBackStartListener = callBackStartListener;
    }

    public NetworkCallBack.CallBackErrorListener getCallBackErrorListener() {
        return mCallBackErrorListener;
    }

    public void setCallBackErrorListener(NetworkCallBack.CallBackErrorListener callBackErrorListener) {
        this.mCallBackErrorListener = callBackErrorListener;
    }

    public void setListener(CallBackListener callBackListener) {
        this.mCallBackListener = callBackListener;
    }

    /**
     * Here isLogin adds userId, companyId and extends, unlike the four-argument overload where it
     * adds credentials; this path also skips isInvalidParam and returns no Cancelable.
     */
    public void networkRequest(RequestParams param, final boolean isLogin) {
        if (isLogin) {
            param.addBodyParameter("userId", URLMap.DEFAULT_USER_ID);
            param.addBodyParameter("companyId", URLMap.DEFAULT_COMPANY_ID);
            param.addBodyParameter("extends", "extends");
        }

        Logger.d("网址为：" + param.getUri());
        List<KeyValue> params = param.getQueryStringParams();
        Logger.d("参数为：");
        for (int i = 0; i < params.size(); i++) {
            Logger.d(toLogString(params.get(i)));
        }
        request(param);
    }

    /**
     * @param param             请求接口
     * @param commonParams      要加的公共参数
     */
    public Callback.Cancelable networkRequest(final RequestParams param, EnumUtil.CommonParams commonParams, boolean isLogin, final CallBackListener callBackListener) {
        // Replaces any listener set earlier on this instance, including one a pending request will
        // notify.
        this.mCallBackListener = callBackListener;

        // The branches are exclusive, so a login request gets credentials only and ignores
        // commonParams.
        if (isLogin) {//如果是登录的请求，添加用户名和密码两个参数
            param.addBodyParameter("SCANTYPE", "2");
            param.addBodyParameter("USERNAME", sp.getString("phone", null));
            param.addBodyParameter("PASSWORD", sp.getString("password", null));

        } else if (commonParams == EnumUtil.CommonParams.CommonParamsCompanyId) {
            param.addBodyParameter("companyId", URLMap.DEFAULT_COMPANY_ID);
            param.addBodyParameter("extends", "extends");

        } else if (commonParams == EnumUtil.CommonParams.CommonParamsUserId) {
            param.addBodyParameter("userId", URLMap.DEFAULT_USER_ID);
            param.addBodyParameter("extends", "extends");

        } else if (commonParams == EnumUtil.CommonParams.CommonParamsExtends) {
            param.addBodyParameter("extends", "extends");
        }

        // Runs after the parameters are added, so credentials added just above count. Callers must
        // expect null here, and also in test mode.
        if (isInvalidParam(param)) {
            util.showToast(mContext, "登录信息已失效，请重新登录！");
            close(mContext);
            return null;
        }

        Logger.d("网址为：" + param.getUri());
        List<KeyValue> params = param.getQueryStringParams();
        Logger.d("参数为：");
        // Builds "k=v&k=v" from the query parameters for one log line; for example a=1 and
        // PASSWORD=x give "a=1&PASSWORD=******".
        String url = "";
        int total = params.size();
        for (int i = 0; i < params.size(); i++) {
            KeyValue keyValue = params.get(i);
            Logger.d(toLogString(keyValue));
            if (i < total - 1)
                url += toLogString(keyValue) + "&";
            else
                url += toLogString(keyValue);
        }
        Logger.d(param.getUri() + url);

        return request(param);
    }

    public Callback.Cancelable networkRequest(final RequestParams param, final boolean isLogin, final CallBackListener callBackListener) {
        // Uses CommonParamsNone, so only the isLogin branch can add parameters.
        return networkRequest(param, EnumUtil.CommonParams.CommonParamsNone, isLogin, callBackListener);
    }

    /**
     * 只调接口，没任何操作
     */
    public void networkRequest(final RequestParams param, EnumUtil.CommonParams commonParams, final CallBackListener callBackListener) {
        // Adds no parameters and skips the validity check; it only logs and sends.
        this.mCallBackListener = callBackListener;
        Logger.d("网址为：" + param.getUri());
        List<KeyValue> params = param.getQueryStringParams();
        Logger.d("参数为：");
        for (int i = 0; i < params.size(); i++) {
            Logger.d(toLogString(params.get(i)));
        }
        request(param);
    }

    private static String toLogString(KeyValue keyValue) {
        // Matches case-insensitively after trimming, so " password " is masked too.
        if (keyValue.key != null && keyValue.key.trim().equalsIgnoreCase("PASSWORD")) {
            return keyValue.key + "=******";
        }
        return keyValue.key + "=" + keyValue.value;
    }

    public void downloadFile(final RequestParams requestParams, Callback.CommonCallback commonCallback) {
        download(requestParams, commonCallback);
    }

    /**
     * @param param 请求的参数
     */
    private Callback.Cancelable request(RequestParams param) {
        // A 25000 ms connect timeout is applied to every request sent through here.
        param.setConnectTimeout(25000);
        if (isTest) {
            mCallBackListener.callbackSuccess("");
            return null;
        }
        Callback.ProgressCallback<String> progressCallback = new Callback.ProgressCallback<String>() {
            // Each request gets its own callback, so concurrent requests do not overwrite each
            // other's body.
            private String callBackResult;

            @Override
            public void onSuccess(final String result) {
                Logger.d("onSuccess");
                // Delivery waits for onFinished, which also runs after errors and cancels. Because
                // this stays null unless onSuccess ran, the listener hears only about successes.
                callBackResult = result;
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                if (mCallBackErrorListener != null)
                    mCallBackErrorListener.callbackError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (isShowToast) {
                    Logger.d( "onCancelled");
                }
            }

            @Override
            public void onFinished() {
                Logger.d("onFinished");
                if (mCallBackListener != null && callBackResult != null) {
                    // 验证密码错误
                    try {
                        JSONObject jsonObject = new JSONObject(callBackResult);
                        // Logout happens only when a phone is stored; callbackSuccess below still
                        // runs afterwards with the same body.
                        if (jsonObject.has("message") && jsonObject.getString("message").contains("账号密码错误")) {
                            if (!TextUtils.isEmpty(sp.getString("phone", null))) {
                                util.showToast(mContext, "账号密码错误");
                                close(mContext);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON is only logged and is still delivered.
                        e.printStackTrace();
                    }


                    mCallBackListener.callbackSuccess(callBackResult);

                }
            }

            @Override
            public void onStarted() {
                if (mCallBackStartListener != null)
                    mCallBackStartListener.callbackStart();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        };
        HttpUtil httpUtil = new HttpUtil();
        // The Cancelable from HttpUtil lets callers abort the post.
        return httpUtil.HttpPostCancel(param, progressCallback);
    }


    private void download(RequestParams param, Callback.CommonCallback commonCallback) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.DownloadFileCancel(param, commonCallback);
    }

    /**
     * 上传图片
     *
     * @param param     网络请求参数
     * @param imagePath 图片路径
     */
    public void uploadImage(RequestParams param, String imagePath, String folderName, final UploadImageListener uploadImageListener) {
        // Multipart is needed so the File body parameter is sent as file content.
        param.setMultipart(true);
        File file = new File(imagePath);
        file.isFile();
        param.addBodyParameter("fileData", file);
        param.addBodyParameter("fileType", "1");
        param.addBodyParameter("folderName", folderName);
        // A separate instance keeps this instance's listener from being replaced. Its start and
        // error listeners are unset, so failures are not reported. The call passes isInvalidParam
        // because the upload URL is exempt.
        new NetworkCallBack(mContext).networkRequest(param, EnumUtil.CommonParams.CommonParamsNone, false, new CallBackListener() {

            @Override
            public void callbackSuccess(String result) {
                if (ValueUtils.isStrNotEmpty(result) && uploadImageListener != null) {
                    // Double quotes are stripped from the reply and a trailing comma is appended
                    // before it is passed on.
                    result = ValueUtils.deleteSymbolString(result, "\"");
                    uploadImageListener.uploadImageSuccess(result + ",");
                }

            }
        });
    }

    /**
     * 文件转为二进制
     */
    public static byte[] File2byte(String filePath) {
        // Stays null when the file is missing or a read fails, so callers get null rather than an
        // exception.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    // 判断接口参数是否有效
    private boolean isInvalidParam(RequestParams param) {
        // Works by substring matching on param.toString(). Listed endpoints are exempt, a null
        // param is invalid, and requests whose string lacks server_url are treated as valid.
        if (param != null) {
            if (param.toString().contains("api/common/upload?") ||
                    param.toString().contains("api/wlpt/cdsorder/siteCarPool?")) {
                return false;
            }
            if (param.toString().contains("api/wlpt/sms/sendRegVerCode?")) {
                return false;
            }
            if (param.toString().contains("api/wlpt/user/forgetPassWord?")) {
                return false;
            }
            if (param.toString().contains("api/wlpt/user/forgetPaymentPassWord?")) {
                return false;
            }
            if (param.toString().contains("api/wlpt/sms/sendFindPwdVerCode?")) {
                return false;
            }
            if (param.toString().contains("api/wlpt/agreement/getAgreement?")) {
                return false;
            }
            if (param.toString().contains("api/wlpt/cdscartype/getCdsCarTypeList?")) {
                return false;
            }
            if (param.toString().contains("api/wlpt/park/listAll?")) {
                return false;
            }
            if (param.toString().contains("api/wlpt/company/listAll?")) {
                return false;
            }
            if (param.toString().contains("api/wlpt/driver/getCarUserList?")) {
                return false;
            }
            if (param.toString().contains(mContext.getString(R.string.server_url))) {
                boolean usernameIsInvalid = true;
                boolean passwordIsInvalid = true;
                List<KeyValue> bodyParams = param.getBodyParams();
                List<KeyValue> queryStringParams = param.getQueryStringParams();
                for (KeyValue keyValue : bodyParams) {
                    // A key counts only when its value is non-empty, and either the body or the
                    // query string may supply it. A non-empty USERNAME with an empty PASSWORD is
                    // still invalid.
                    if (keyValue.key.trim().equals("USERNAME") && keyValue.value != null && !TextUtils.isEmpty(keyValue.value.toString())) {
                        usernameIsInvalid = false;
                    }
                    if (keyValue.key.trim().equals("PASSWORD") && keyValue.value != null && !TextUtils.isEmpty(keyValue.value.toString())) {
                        passwordIsInvalid = false;
                    }
                }
                for (KeyValue keyValue : queryStringParams) {
                    if (keyValue.key.trim().equals("USERNAME") && keyValue.value != null && !TextUtils.isEmpty(keyValue.value.toString())) {
                        usernameIsInvalid = false;
                    }
                    if (keyValue.key.trim().equals("PASSWORD") && keyValue.value != null && !TextUtils.isEmpty(keyValue.value.toString())) {
                        passwordIsInvalid = false;
                    }
                }
                return usernameIsInvalid || passwordIsInvalid;
            }
        } else
            return true;
        return false;
    }

    private void close(Context context) {
        // Order matters: the push alias is cleared and stored login data is wiped before the
        // activities close, so the login screen starts with no saved user.
        JPushUtil.clearJPushAliasAndTags(context);
        clearSharedPreferencesInfo(DataManager.PREFERENCE_USER_INFO, context);
        //关闭所有Activity
        util.finishAllActivity();

        //跳转回登录界面
        Intent intent = new Intent(context, LoginActivity.class);
        // No activity remains after finishAllActivity and the context may not be an Activity, so a
        // new task is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /*
    * 清空之前储存的登陆信息
    * */
    private void clearSharedPreferencesInfo(String name, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // commit writes synchronously, so the data is gone before the login screen reads
        // preferences.
        preferences.edit().clear().commit();
    }

    public interface CallBackStartListener {
        void callbackStart();
    }

    public interface CallBackListener {
        void callbackSuccess(String result);
    }

    public interface CallBackErrorListener {
        void callbackError(Throwable ex, boolean isOnCallback);
    }

    public interface UpdateListener {
        void callbackSuccess(boolean result);
    }

    /**
     * Receives the upload reply after quote stripping, with a trailing comma.
     */
    public interface UploadImageListener {
        void uploadImageSuccess(String data);
    }

}
