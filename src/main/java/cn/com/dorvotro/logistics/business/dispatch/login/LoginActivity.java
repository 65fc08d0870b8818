/*
 * Runs the dispatch login screen. init prefills the last remembered user name, builds the loading
 * dialog and, when storage read or write access is missing, asks for it or finishes the screen. A
 * login click runs doLogin, which validates the fields, Base64-encodes the password and passes it
 * to sendRequest. sendRequest posts the form through NetworkCallBack and, on status "1" with a
 * dispatch role, writes the profile to mSPuserInfo and the user name to mSPsetting before opening
 * HomePageActivity. The is_login flag written here is what WelcomePageActivity reads on later
 * launches to skip this screen.
 */
package cn.com.dorvotro.logistics.business.dispatch.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.EncryptTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.etUserName)
    EditText etUserName;
    @ViewInject(R.id.etPassword)
    EditText etPassWord;
    @ViewInject(R.id.btnLogin)
    Button btnLogin;
    /**
     * Loading dialog built in init. The success callback dismisses it on both the parsed path and
     * the JSONException path, so it must exist before any login click.
     */
    private MaterialDialog mDialog;
    @ViewInject(R.id.tvForgetPwd)
    TextView tvForgetPwd;

    private String deviceID;

    /**
     * Set in init from the isFromMineFragment intent extra.
     */
    private boolean isFromMineFragment = false;//是不是从主页面跳转过来的

    @ViewInject(R.id.ivEye)
    ImageView ivEye;
    @ViewInject(R.id.llLoginBackground)
    LinearLayout llLoginBackground;
    @ViewInject(R.id.tvUrl)
    TextView tvUrl;
    @ViewInject(R.id.llUrl)
    LinearLayout llUrl;


    /**
     * Starts false to match the masked password field. Each llPwdEye click flips it together with
     * the eye icon and the transformation method.
     */
    private boolean isShowPwd = false;

    //调度角色编号
    private final String DISPATCH_PER = "c41c38a6c9f544dcaf5ddc9a4fbd73fc";//个人
    /**
     * These role IDs are matched with contains against the Role_ID string of the login reply, so a
     * Role_ID that holds any one of the three as a substring passes the dispatch check.
     */
    private final String DISPATCH_SUPERVISOR = "dc8307c8bdc54a6496f90626bd894c80";//主管
    private final String DISPATCH_HEADQUARTERS = "4eebe6a4646c4f999152fec553aa1922";//总调度长


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView so the annotated views exist; init dereferences etUserName
        // right after.
        x.view().inject(this);
        //初始化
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
     * xUtils binds this private method as the click listener for the three ids; any other id falls
     * through the switch and does nothing.
     */
    @Event(value = {R.id.btnLogin, R.id.tvForgetPwd, R.id.llPwdEye}, type = View.OnClickListener.class)
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnLogin://登录
                doLogin();
                break;
            case R.id.llPwdEye://密码开关
                // PasswordTransformationMethod masks the text and HideReturnsTransformationMethod
                // shows it plainly, so the icon and the flag must change together with it.
                if (isShowPwd) {
                    ivEye.setImageResource(R.drawable.icon_eye_l);
                    etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowPwd = false;
                } else {
                    ivEye.setImageResource(R.drawable.icon_eye_b);
                    etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPwd = true;
                }
                break;
            case R.id.tvForgetPwd:
                // The login screen is not finished here, so returning from FindPwdActivity lands
                // back on it.
                startActivity(new Intent(this, FindPwdActivity.class).putExtra("forget", "login"));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After finishing, it still returns the superclass result, so the default key handling
        // runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * passWord arrives already Base64-encoded from doLogin; that same encoded string is posted and
     * later stored under password.
     */
    private void sendRequest(final String userName, final String passWord) {
        //联网登录
        String loginPath = getString(R.string.server_url) + "api/wlpt/user/login?";
        RequestParams params = new RequestParams(loginPath);
        params.addBodyParameter("USERNAME", userName);
        params.addBodyParameter("PASSWORD", passWord);
        // CLIENT and SCANTYPE are both filled from the same SCANTYPE string resource.
        params.addBodyParameter("CLIENT", getString(R.string.SCANTYPE));//区分手机客户端 微信扫描等等
        params.addBodyParameter("SCANTYPE", getString(R.string.SCANTYPE));//区分手机客户端 微信扫描等等

        final NetworkCallBack callBack = new NetworkCallBack(LoginActivity.this);
        util.setNetworkFeedback(this, callBack, mDialog, "登录中...");
        callBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String result) {
                try {
                    // Dismissed first so the dialog closes whatever the reply says; the catch
                    // dismisses it again when parsing fails.
                    mDialog.dismiss();
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    // getString throws JSONException when status, code or message is missing. A
                    // reply lacking any of them therefore ends in the catch with the
                    // request_failed toast, even though the value of code is never used.
                    object.getString("code");
                    String message = object.getString("message");
                    // Only status "1" counts as success; any other value shows the server's
                    // message in an alert dialog.
                    if ("1".equals(status)) {
                        JSONObject data = object.getJSONObject("data");
                        String roleId = CommonTools.judgeNull(data, "Role_ID", "");
                        // A missing or empty Role_ID ("" is passed as judgeNull's default) stops
                        // here with a toast, and nothing is written to either preference file.
                        if (TextUtils.isEmpty(roleId)) {
                            util.showToast(LoginActivity.this, "您的账号尚未分配角色，请联系管理员！");
                            return;
                        }
                        // A role containing none of the three dispatch IDs only gets a toast, so
                        // no profile is saved and the screen stays open.
                        if (!roleId.contains(DISPATCH_PER) && !roleId.contains(DISPATCH_SUPERVISOR) && !roleId.contains(DISPATCH_HEADQUARTERS)) {
                            util.showToast(LoginActivity.this, "您不属于调度类型的角色！");
                        } else {
                            //保存用户信息
                            SharedPreferences.Editor edit = mSPuserInfo.edit();
                            // Each profile field passes "" as judgeNull's default.
                            edit.putString("company_id", CommonTools.judgeNull(data, "COMPANY_ID", ""));//公司Id
                            edit.putString("company_name",CommonTools.judgeNull(data, "COMPANY_NAME", ""));//公司名称
                            edit.putString("sex", CommonTools.judgeNull(data, "Sex", ""));//性别
                            edit.putString("role_id", roleId);//role_id
                            edit.putString("name", CommonTools.judgeNull(data, "Name", ""));//用户名称
                            edit.putString("uid", CommonTools.judgeNull(data, "Uid", ""));//用户id
                            edit.putString("phone", CommonTools.judgeNull(data, "Phone", ""));//手机号
                            edit.putString("contact_telephone", CommonTools.judgeNull(data, "Telephone", ""));//联系电话
                            edit.putString("head_photo_url", CommonTools.judgeNull(data, "HeadPhotoUrl", ""));//头像
                            edit.putString("password",passWord);//密码
                            // WelcomePageActivity checks this flag to go straight to
                            // HomePageActivity on the next launch.
                            edit.putBoolean("is_login",true);

                            // commit writes synchronously, so the profile is saved before
                            // HomePageActivity starts.
                            edit.commit();

                            //保存用户名
                            SharedPreferences.Editor userEdit = mSPsetting.edit();
                            // Kept in mSPsetting, apart from the profile, and read back by init to
                            // prefill etUserName.
                            userEdit.putString("remember_user_name", userName);
                            userEdit.commit();

                            util.showToast(LoginActivity.this, "登录成功！");
                            //启动主页面
                            startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
                            // Finishing removes the login screen, so Back from the home page does
                            // not return here.
                            finish();

                        }

                    } else {
                        util.getAlertDialog(LoginActivity.this, message).show();
                    }
                } catch (JSONException e) {
                    mDialog.dismiss();
                    e.printStackTrace();
                    util.showToast(LoginActivity.this, getString(R.string.request_failed));
                }
            }
        });
    }

    private void init() {
        // Stays empty when no name has been remembered yet.
        etUserName.setText(mSPsetting.getString("remember_user_name", ""));//获取上次记住的用户名

        mDialog = util.getLoadingDialog(LoginActivity.this);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mDialog = util.getLoadingDialog(this);

        // Defaults to false when the starting intent carries no such extra.
        isFromMineFragment = getIntent().getBooleanExtra("isFromMineFragment", false);
        // Runs on every creation, so the storage prompt reappears each time this screen opens
        // while either permission is missing.
        applyStoragePermion();
    }


    /**
     * 登录
     */
    private void doLogin() {
        // Both inputs are trimmed, so spaces at either end of the password are neither sent nor
        // counted toward its length.
        final String userName = etUserName.getText().toString().trim();
        final String password = etPassWord.getText().toString().trim();

        // The checks run in order and stop at the first failure. The two empty-field cases also
        // move focus to the field at fault.
        if (TextUtils.isEmpty(userName)) {
            util.showToast(LoginActivity.this, getString(R.string.hint_input_username_or_number));
            etUserName.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            util.showToast(LoginActivity.this, getString(R.string.hint_input_password));
            etPassWord.requestFocus();
        } else if (6 > password.length()) {
            util.showToast(LoginActivity.this, getString(R.string.hint_error_pwd_length));
            return;
        } else {
            sendRequest(userName, EncryptTools.getBASE64Str(password).toString());
        }

    }

    /**
     * 请求存储权限
     */
    private void applyStoragePermion() {
        // The dialog appears when either permission is not PERMISSION_GRANTED; when both are
        // granted, nothing is shown.
        int flagRead = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int flagWrite = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //检测权限
        if (flagRead != PackageManager.PERMISSION_GRANTED || flagWrite != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(this)
                    .content("开启存储权限，以便保存登录凭据和运单凭证")
                    .title("提示")
                    .titleColor(getResources().getColor(R.color.black_title))
                    .backgroundColor(getResources().getColor(R.color.white))
                    .contentColor(getResources().getColor(R.color.black_text))
                    .contentGravity(GravityEnum.CENTER)
                    .negativeText("不同意并退出")
                    .positiveText("我要开启")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // XXPermissions requests both storage permissions. hasPermission is
                            // empty, so a grant just leaves the login screen open, while
                            // noPermission finishes the activity whether or not never is set.
                            XXPermissions.with(LoginActivity.this)
                                    .permission("android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE")
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean all) {
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean never) {
                                            finish();
                                        }
                                    });
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Declining closes the login screen without requesting anything.
                            finish();
                        }
                    })
                    .build().show();
        }

    }


}
