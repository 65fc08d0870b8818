/*
 * Lets a signed-in user change their password. The stored phone number is shown read-only, and
 * tapping the code link asks the server for an SMS verification code and starts a resend
 * countdown. Saving checks every field locally, Base64-encodes the three passwords and posts them
 * with the code. Success clears the user-info preferences and opens the login screen. Clicks are
 * throttled through the shared lastClickTime, and the countdown Timer is kept in a field so
 * onDestroy can cancel it.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.business.dispatch.login.LoginActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.EncryptTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModifyPasswordActivity extends BaseActivity {
    @ViewInject(R.id.btnLeft)
    Button btnLeft;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.etPhoneNumber)
    EditText etPhoneNumber;
    @ViewInject(R.id.etSmsCode)
    EditText etSmsCode;
    @ViewInject(R.id.tvGetSmsCode)
    TextView tvGetSmsCode;
    @ViewInject(R.id.etOriginalPwd)
    EditText etOriginalPwd;
    @ViewInject(R.id.ivOriginalEye)
    ImageView ivOriginalEye;
    @ViewInject(R.id.etNewPwd)
    EditText etNewPwd;
    @ViewInject(R.id.ivEye)
    ImageView ivEye;
    @ViewInject(R.id.etConfirmPwd)
    EditText etConfirmPwd;
    @ViewInject(R.id.ivConEye)
    ImageView ivConEye;
    @ViewInject(R.id.btnSaveModify)
    Button btnSaveModify;

    /**
     * Kept so the anonymous network and timer callbacks can pass the activity to toasts and
     * intents.
     */
    private Context context = this;

    /**
     * Assigned in init and dismissed at the start of each success callback, before the response is
     * parsed.
     */
    private static MaterialDialog mDialog;
    private SharedPreferences sp;

    /**
     * Each flag is true while its password field shows plain text. All three start false, which
     * matches the masked state.
     */
    private boolean isShowPwd = false;
    private boolean isShowOriginalPwd = false;
    private boolean isShowConPwd = false;
    /**
     * Millisecond time of the last accepted click. Starting at 0 means the first click always
     * passes the 2000 ms check.
     */
    private long lastClickTime = 0;
    /**
     * Created only by setButtonState, so it stays null until a code has been sent. That is why
     * onDestroy checks for null.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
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
        // Stops the countdown so its task no longer posts text updates to views of a destroyed
        // activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void init() {
        mDialog = util.getLoadingDialog(this);
        tvTitle.setText(R.string.title_modify_pwd);
        sp = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        // The number comes from preferences and cannot be edited, so the code is requested for the
        // stored account number. It is empty if nothing was stored.
        etPhoneNumber.setText(sp.getString("phone", ""));
        etPhoneNumber.setEnabled(false);
        tvGetSmsCode.setClickable(true);


    }

    @Event(value = {R.id.btnLeft, R.id.tvGetSmsCode, R.id.btnSaveModify, R.id.llPwdEye, R.id.llConPwdEye, R.id.ivOriginalEye})
    private void onClick(View v) {
        // 二次点击事件间隔
        long curClickTime = Calendar.getInstance().getTimeInMillis();
        // Any click within 2000 ms of the last accepted click is dropped, including the eye
        // toggles. Only accepted clicks move the window. Example: accepted at 10000, a click at
        // 11500 is ignored and one at 12001 passes.
        if (curClickTime - lastClickTime > 2000L) {
            lastClickTime = curClickTime;
        } else {
            return;
        }
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnSaveModify:
                modifyPassword();
                break;
            case R.id.tvGetSmsCode:
                String phoneNumber = etPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    util.showToast(context, getString(R.string.hint_input_phone_number));
                } else {
                    boolean isMobile = CommonTools.checkPhoneNumber(phoneNumber);
                    if (isMobile == true) {
                        sendSmsCode(phoneNumber);
                    } else {
                        util.showToast(context, "请输入正确的手机号码");
                    }
                }
                break;
            case R.id.llPwdEye:
                // True means the text is currently visible, so this branch masks it again and
                // shows the icon_eye_l image. The else branch does the reverse.
                if (isShowPwd == true) {
                    ivEye.setImageResource(R.drawable.icon_eye_l);
                    etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowPwd = false;
                } else {
                    ivEye.setImageResource(R.drawable.icon_eye_b);
                    etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPwd = true;
                }
                break;
            case R.id.ivOriginalEye:
                if (isShowOriginalPwd == true) {
                    ivOriginalEye.setImageResource(R.drawable.icon_eye_l);
                    etOriginalPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowOriginalPwd = false;
                } else {
                    ivOriginalEye.setImageResource(R.drawable.icon_eye_b);
                    etOriginalPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowOriginalPwd = true;
                }
                break;
            case R.id.llConPwdEye:
                if (isShowConPwd == true) {
                    ivConEye.setImageResource(R.drawable.icon_eye_l);
                    etConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowConPwd = false;
                } else {
                    ivConEye.setImageResource(R.drawable.icon_eye_b);
                    etConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowConPwd = true;
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order: phone, code, old password, new password, confirmation, then old
     * versus new. The first failure shows a toast, focuses its field and returns. A request is
     * sent only when every check passes. All values are trimmed first, so surrounding spaces never
     * reach the server.
     */
    private void modifyPassword() {
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        String smsCode = etSmsCode.getText().toString().trim();
        String pwdOld = etOriginalPwd.getText().toString().trim();
        String pwdNew = etNewPwd.getText().toString().trim();
        String pwdCon = etConfirmPwd.getText().toString().trim();
        // 获取手机号
        if (TextUtils.isEmpty(phoneNumber)) {
            util.showToast(context, getString(R.string.hint_input_phone_number));
            etPhoneNumber.requestFocus();
            return;
        } else {
            // 判断手机格式
            boolean flag = CommonTools.checkPhoneNumber(phoneNumber);
            if (flag == false) {
                util.showToast(context, "请输入正确的手机号码");
                etPhoneNumber.requestFocus();
                return;
            }
        }
        // 获取短信验证码
        if (TextUtils.isEmpty(smsCode)) {
            util.showToast(context, "短信验证码不能为空");
            etSmsCode.requestFocus();
            return;
        } else {
            // 判断验证码长度
            if (6 != smsCode.length()) {
                util.showToast(context, "请输入正确的验证码");
                etSmsCode.requestFocus();
                return;
            }
        }
        // 旧密码
        if (TextUtils.isEmpty(pwdOld)) {
            util.showToast(context, "请输入原密码");
            etOriginalPwd.requestFocus();
            return;
        } else {
            // 判断密码
            if (6 > pwdOld.length()) {
                util.showToast(context, "原密码长度不小于6位");
                etOriginalPwd.requestFocus();
                return;
            }
        }
        // 新密码
        if (TextUtils.isEmpty(pwdNew)) {
            util.showToast(context, getString(R.string.hint_input_password));
            etNewPwd.requestFocus();
            return;
        } else {
            // 判断密码
            if (6 > pwdNew.length()) {
                util.showToast(context, "密码长度不小于6位");
                etNewPwd.requestFocus();
                return;
            }
        }
        // 确认新密码
        if (TextUtils.isEmpty(pwdCon)) {
            util.showToast(context, getString(R.string.hint_input_confirm_pwd));
            etConfirmPwd.requestFocus();
            return;
        } else {
            // The new and confirmation passwords are compared as plain text, before encoding.
            if (!pwdNew.equals(pwdCon)) {
                util.showToast(context, "两次密码输入不一致");
                etConfirmPwd.requestFocus();
                return;
            }
        }
        // 判断新旧密码是否一样
        if (pwdOld.equals(pwdNew)){
            util.showToast(context, "新密码与原密码不能一样");
            etNewPwd.requestFocus();
            return;
        }
        // Each password is encoded separately, and the confirmation is encoded as well, because
        // the server receives all three values.
        pwdOld = EncryptTools.getBASE64Str(pwdOld).toString();
        pwdNew = EncryptTools.getBASE64Str(pwdNew).toString();
        pwdCon = EncryptTools.getBASE64Str(pwdCon).toString();
        sendRequest(phoneNumber, smsCode, pwdOld, pwdNew, pwdCon);
    }

    /**
     * Phone, code and client go in the query string; username and the three passwords go in the
     * body. USERNAME comes from the "phone" entry of mSPuserInfo, not from the phoneNumber
     * argument.
     */
    private void sendRequest(String phoneNumber, String smsCode, String pwdOld, String pwdNew, String pwdCon) {
        String url = getString(R.string.server_url) + "api/wlpt/user/updatePassWord?";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("PHONE", phoneNumber);
        params.addQueryStringParameter("VALIDCODE", smsCode);
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", ""));
        params.addBodyParameter("PASSWORD", pwdOld);
        params.addBodyParameter("NEWPASSWORD", pwdNew);
        params.addBodyParameter("CONFIRMNEWPASSWORD", pwdCon);
        params.addQueryStringParameter("CLIENT", "2");
        NetworkCallBack callBack = new NetworkCallBack(context);
        util.setNetworkFeedback(this, callBack, mDialog, "正在修改...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                mDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException if any of these keys is missing. The catch
                    // then only prints the trace, so no toast is shown and the user stays on this
                    // screen.
                    String status = jsonObject.getString("status");
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    System.out.println("修改密码结果：" + jsonObject.toString());
                    // Success needs both status and code to equal "1". Any other combination shows
                    // the server message and keeps the form filled in.
                    if ("1".equals(status)) {
                        if ("1".equals(code)) {
                            util.showToast(context, "修改密码成功！");
                            SharedPreferences sp = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor_s = sp.edit();
                            // Clears every user-info entry, not just the password, so the login
                            // screen starts without stored credentials. The later finish removes
                            // this screen from the back stack.
                            editor_s.clear();
                            editor_s.commit();
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            util.showToast(context, message);
                        }
                    } else {
                        util.showToast(context, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The link is disabled before the request so a second code cannot be requested while this one
     * is pending. It is enabled again on a server failure or a parse error, and on success the
     * countdown takes over. The body carries the stored phone and password from mSPuserInfo.
     */
    private void sendSmsCode(String phoneNumber) {
        tvGetSmsCode.setClickable(false);
        String url = getString(R.string.server_url) + "api/wlpt/sms/sendUpdatePwdVerCode?";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("PHONE", phoneNumber);
        params.addQueryStringParameter("CLIENT", "2");
        params.addBodyParameter("USERNAME", mSPuserInfo.getString("phone", ""));
        params.addBodyParameter("PASSWORD", mSPuserInfo.getString("password", ""));
        NetworkCallBack callBack = new NetworkCallBack(context);
        util.setNetworkFeedback(this, callBack, mDialog, "发送中...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                mDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Here success is read from the "state" key. The code value is fetched and
                    // thrown away, but a missing "code" key still throws and jumps to the catch.
                    String status = jsonObject.getString("state");
                    jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if ("1".equals(status)) {
                        setButtonState();
                    } else {
                        tvGetSmsCode.setClickable(true);
                        util.showToast(context, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvGetSmsCode.setClickable(true);
                }
            }
        });
    }

    /**
     * Runs a task every 1000 ms, starting at once. Each tick hops to the UI thread because views
     * may only be changed there. num is decremented before it is shown, so the ticks display 59,
     * 58 … down to 0 over about 59 seconds. At 0 the timer is cancelled and the link becomes
     * clickable again with resend text.
     */
    private void setButtonState() {
        tvGetSmsCode.setClickable(false);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            int num = 60;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        num--;
                        tvGetSmsCode.setText(num + "秒");
                        if (num == 0) {
                            timer.cancel();
                            tvGetSmsCode.setText("点击重发");
                            tvGetSmsCode.setClickable(true);
                        }
                    }
                });
            }
        }, 0, 1000);
    }
}
