/*
 * Collects a complaint, made up of who is complained about and what happened, and posts it to the
 * feedback save endpoint. onCreate binds views through xUtils, init sets the title, hides the
 * right-hand button and opens the stored user preferences, and setListener attaches a watcher to
 * the content field. The watcher keeps the shared `feedback` field in step with the trimmed
 * content and toggles the submit button. onClick checks both fields before submitData builds the
 * request from the preferences, `feedback` and the target field. The server's message is shown as
 * a toast whatever the result, and the screen stays open.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.DataManager;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 投诉建议界面
 */
public class ComplainActivity extends BaseActivity {

    @ViewInject(R.id.btnLeft)
    Button btnLeft;
    @ViewInject(R.id.btnRight)
    Button btnRight;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.etComplainUser)
    EditText etComplainUser;
    @ViewInject(R.id.etComplain)
    EditText etComplain;
    @ViewInject(R.id.btnSubmit)
    Button btnSubmit;
    /**
     * Used inside the anonymous callback, where `this` would be the listener.
     */
    private Context context = this;
    private CommonTools tools = new CommonTools(context);
    private String callBackCode = "";
    private String callBackMessage = "";
    private String callBackState = "";
    private MyTextWatcher textWatcher;
    /**
     * Written by the watcher and read by submitData, so the request relies on the watcher having
     * run after the content field last changed; it stays null until the first edit.
     */
    private String feedback;
    private SharedPreferences sp;
    /**
     * Sent as VERSIONTYPE with every submission.
     */
    private final int versonType = 1;
    private MaterialDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        x.view().inject(this);
        init();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 控件初始化
     */
    private void init() {
        tvTitle.setText(R.string.contact_complain);
        btnRight.setText("提交");
        // Left invisible, so btnSubmit is the visible way to submit, though both ids reach the
        // same handler.
        btnRight.setVisibility(View.INVISIBLE);
        btnRight.setTextColor(context.getResources().getColor(R.color.white));
        textWatcher = new MyTextWatcher();
        progressDialog = util.getLoadingDialog(this);
        // These preferences supply the phone and password sent as USERNAME and PASSWORD.
        sp = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // Only the content field is watched, so the button state is recomputed when the content
        // changes, not when the target changes.
        etComplain.addTextChangedListener(textWatcher);
    }
    @Event(value = { R.id.btnLeft,R.id.btnRight,R.id.btnSubmit })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            // Both submit ids share the same validation and request.
            case R.id.btnRight:
            case R.id.btnSubmit:
                String userNmae = etComplainUser.getText().toString().trim();
                String userComplain = etComplain.getText().toString().trim();
                // The target is checked first: with both fields empty, the user sees only the
                // "enter target" toast.
                if (TextUtils.isEmpty(userNmae)) {
                    util.showToast(context, "请输入投诉对象!");
                    return;
                } else if (TextUtils.isEmpty(userComplain)) {
                    util.showToast(context, "请输入投诉内容!");
                    return;
                } else {
                    submitData();
                }
                break;
        }
    }

    /**
     * 请求网络提交数据
     */
    private void submitData() {
        String url = getString(R.string.server_url) + "api/wlpt/feedback/saveFeedBack?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("USERNAME", sp.getString("phone", ""));
        params.addBodyParameter("PASSWORD", sp.getString("password", ""));
        params.addBodyParameter("SCANTYPE", getString(R.string.SCANTYPE));
        // CONTENT and TEXT_CONTENT both carry the same trimmed text.
        params.addBodyParameter("CONTENT", feedback);
        params.addBodyParameter("VERSIONTYPE", String.valueOf(versonType));
        // TYPE "1" marks a complaint; the feedback screen sends "2" to the same endpoint.
        params.addBodyParameter("TYPE", "1");
        params.addBodyParameter("CLIENT", "1");
        params.addBodyParameter("TEXT_CONTENT", feedback);
        params.addBodyParameter("COMPLAINT", etComplainUser.getText().toString().trim());//投诉对象
        NetworkCallBack networkCallBack = new NetworkCallBack(this);
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String callBackString) {
                try {
                    JSONObject jsonObject = new JSONObject(callBackString);
                    // The values are discarded, but getString throws when a key is missing, so a
                    // reply without state or code ends in the request_failed toast.
                    jsonObject.getString("state");
                    jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // The server message is shown for success and failure alike.
                    util.showToast(context,message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.showToast(context,getString(R.string.request_failed));
                }
            }
        });
    }

    /**
     * 反馈输入内容监听器类
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String userNmae = etComplainUser.getText().toString().trim();
            feedback = etComplain.getText().toString().trim();
            // Disabled only when both fields are empty. For example, with a target typed and the
            // content cleared, the button stays enabled and onClick's check reports the missing
            // content.
            if (TextUtils.isEmpty(feedback) && TextUtils.isEmpty(userNmae)) {
                btnSubmit.setEnabled(false);
                btnSubmit.setBackgroundResource(R.drawable.btn_gray_shape);
            } else {
                btnSubmit.setEnabled(true);
                btnSubmit.setBackgroundResource(R.drawable.background_deep_orange_mytask_selector_corner);
            }
        }
    }
}
