/*
 * Runs the reset flow for either the login password or the payment password, picked by the
 * "forget" intent extra that init reads. A tap on the code link checks the phone number and calls
 * sendSmsCode; when the server accepts, setButtonState starts a 60-second countdown on a Timer
 * that onDestroy cancels. A tap on save runs resetPassword, which validates every field in a fixed
 * order and hands the encoded passwords to sendRequest. Both network calls share one loading
 * dialog, mDialog, and each callback dismisses it.
 */
package cn.com.dorvotro.logistics.business.dispatch.login;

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
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.EncryptTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindPwdActivity extends BaseActivity {
    private Context context = this;
    @ViewInject(R.id.etPhoneNumber)
    EditText etPhoneNumber;
    @ViewInject(R.id.etSmsCode)
    EditText etSmsCode;
    @ViewInject(R.id.etNewPwd)
    EditText etNewPwd;
    @ViewInject(R.id.etConfirmPwd)
    EditText etConfirmPwd;
    @ViewInject(R.id.tvGetSmsCode)
    TextView tvGetSmsCode;
    @ViewInject(R.id.btnSave)
    Button  btnSave;
    @ViewInject(R.id.ivEye)
    ImageView ivEye;
    @ViewInject(R.id.ivConEye)
    ImageView ivConEye;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Built once in init and reused by both requests; util.setNetworkFeedback attaches it with a
     * different message for each call.
     */
    private MaterialDialog mDialog;
    /**
     * Track whether each password field is currently shown as plain text, so each eye tap flips
     * its own field.
     */
    private boolean isShowPwd = false, isShowConPwd = false;
    /**
     * Either "login" or "payment" from the intent extra; it sets the title in init and the
     * endpoint in sendRequest. Any other value leaves the URL empty.
     */
    private String forget = "";
    private SharedPreferences sp;
    /**
     * Created anew on each successful code send; setButtonState's task cancels it when the count
     * reaches zero, and onDestroy cancels it otherwise.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        // Injection must happen before init, because init writes to the injected views.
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
        // Stops a running countdown so its task does not keep posting updates to views that belong
        // to a finished activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    // 初始化
    private void init() {
        Intent intent = getIntent();
        forget = intent.getStringExtra("forget");
        if ("login".equals(forget)) {
            tvTitle.setText(R.string.title_find_pwd);
            btnSave.setText("保存");
        } else if ("payment".equals(forget)) {
            tvTitle.setText(R.string.title_find_pmwd);
            // In payment mode the phone number comes from stored user info, with "" if none is
            // saved, and the field is locked so the reset is tied to the signed-in user.
            sp = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);
            etPhoneNumber.setText(sp.getString("phone", ""));
            etPhoneNumber.setEnabled(false);
        }
        mDialog = util.getLoadingDialog(this);
    }

    @Event(value = {R.id.btnLeft, R.id.tvGetSmsCode,R.id.btnSave, R.id.llPwdEye, R.id.llConPwdEye},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;

            case R.id.tvGetSmsCode:
                // An empty number and a number rejected by CommonTools.checkPhoneNumber get
                // different toasts; only a number that passes both checks triggers a request.
                String phone = etPhoneNumber.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    util.showToast(context, getString(R.string.hint_input_phone_number));
                    return;
                }if(CommonTools.checkPhoneNumber(phone)){
                    sendSmsCode(phone);
                }else{
                    util.showToast(context, "请输入正确的手机号码");
                }
                break;

            case R.id.btnSave:
                resetPassword();
                break;

            case R.id.llPwdEye:
                // Swapping the transformation method switches the field between masked dots and
                // visible text without touching its content.
                if (isShowPwd) {
                    ivEye.setImageResource(R.drawable.icon_eye_l);
                    etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowPwd = false;
                } else {
                    ivEye.setImageResource(R.drawable.icon_eye_b);
                    etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPwd = true;
                }
                break;

            case R.id.llConPwdEye:
                if (isShowConPwd) {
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

    // 设置密码
    private void resetPassword() {
        // Checks run top to bottom and stop at the first failure, which shows a toast and focuses
        // that field. For example, a 5-digit code such as "12345" passes the empty check but stops
        // at the length check, so no request is sent.
        String phone = etPhoneNumber.getText().toString().trim();
        String smsCode = etSmsCode.getText().toString().trim();
        String pwd = etNewPwd.getText().toString().trim();
        String conPwd = etConfirmPwd.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            util.showToast(context, getString(R.string.hint_input_phone_number));
            etPhoneNumber.requestFocus();
            return;
        }if(!CommonTools.checkPhoneNumber(phone)){
            util.showToast(context, "请输入正确的手机号码");
            etPhoneNumber.requestFocus();
            return;
        }if(TextUtils.isEmpty(smsCode)){
            util.showToast(context, getString(R.string.hint_input_smscode));
            etSmsCode.requestFocus();
            return;
        }if(6 != smsCode.length()){
            util.showToast(context, "请输入正确的验证码");
            etSmsCode.requestFocus();
            return;
        }if(TextUtils.isEmpty(pwd)){
            util.showToast(context, getString(R.string.hint_input_password));
            etNewPwd.requestFocus();
            return;
        }if(6 > pwd.length()){
            util.showToast(context, "密码长度不小于6位");
            etNewPwd.requestFocus();
            return;
        }if(TextUtils.isEmpty(conPwd)){
            util.showToast(context, getString(R.string.hint_input_confirm_pwd));
            etConfirmPwd.requestFocus();
            return;
        }if(!pwd.equals(conPwd)){
            util.showToast(context, "两次密码输入不一致");
            etConfirmPwd.requestFocus();
            return;
        }
        // Both values go through EncryptTools.getBASE64Str separately, and the server receives the
        // encoded forms, never the typed text.
        String newPwd = EncryptTools.getBASE64Str(pwd).toString();
        String confirmPwd = EncryptTools.getBASE64Str(conPwd).toString();
        sendRequest(phone, smsCode, newPwd, confirmPwd);
    }

    private void sendRequest(String phone, String smsCode, String pwd, String confirmPwd) {
        String urlStr = "";
        // The same parameters go to one of two endpoints, depending on which password is being
        // reset.
        if ("login".equals(forget)) {       // 忘记密码 重置
            urlStr = getString(R.string.server_url) + "api/wlpt/user/forgetPassWord?";
        } else if ("payment".equals(forget)) {     // 忘记交易密码 重置
            urlStr = getString(R.string.server_url) + "api/wlpt/user/forgetPaymentPassWord?";
        }
        RequestParams params = new RequestParams(urlStr);
        // Phone, code and client id travel in the query string, while the two passwords are sent
        // as body parameters.
        params.addQueryStringParameter("PHONE", phone);
        params.addQueryStringParameter("VALIDCODE", smsCode);
        params.addBodyParameter("NEWPASSWORD", pwd);
        params.addBodyParameter("CONFIRMNEWPASSWORD", confirmPwd);
        params.addQueryStringParameter("CLIENT",  "2");
        NetworkCallBack callBack=new NetworkCallBack(this);
        util.setNetworkFeedback(this, callBack, mDialog, "正在重置...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener(){
            @Override
            public void callbackSuccess(String result) {
                // The dialog is dismissed before parsing, so it closes even when the reply is not
                // valid JSON.
                mDialog.dismiss();
                try {
                    // Only the server's message is shown to the user. If any of the three keys is
                    // missing, getString throws, the exception is only logged, and no toast
                    // appears.
                    JSONObject obj = new JSONObject(result);
                    String status = obj.getString("status");     // 返回状态
                    String code = obj.getString("code");     // 返回状态码
                    String message = obj.getString("message");   // 返回提示
                    util.showToast(context, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 发送短信验证码
    private void sendSmsCode(String phone){
        String urlStr = getString(R.string.server_url) + "api/wlpt/sms/sendFindPwdVerCode?";
        tvGetSmsCode.setClickable(true);
        RequestParams params = new RequestParams(urlStr);
        params.addQueryStringParameter("PHONE", phone);
        params.addQueryStringParameter("CLIENT", "2");
        NetworkCallBack callBack=new NetworkCallBack(this);
        util.setNetworkFeedback(this, callBack, mDialog, "正在发送...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener(){
            @Override
            public void callbackSuccess(String result) {
                mDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    String state = obj.getString("state");
                    String code = obj.getString("code");     // 返回状态码
                    String msg = obj.getString("message");
                    // State "1" starts the countdown. Any other state makes the link tappable
                    // again and shows the server's message.
                    if ("1".equals(state)) {    // 成功
                        setButtonState();
                    } else {
                        tvGetSmsCode.setClickable(true);
                        util.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 设置发送验证码
    private void setButtonState() {
        // The link stays untappable for the whole countdown, so repeated taps cannot send
        // duplicate requests.
        tvGetSmsCode.setClickable(false);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            // The counter lives in this task instance, so every new Timer starts again from 60.
            int count = 60;

            @Override
            public void run() {
                // TimerTask.run executes on the Timer's background thread, so the view updates are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick, at delay 0, shows "59秒". One tick per second then brings
                        // the count to 0 about 59 seconds later, and that same tick replaces the
                        // text with the resend prompt.
                        count--;
                        tvGetSmsCode.setText(count+"秒");
                        if (count == 0) {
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
