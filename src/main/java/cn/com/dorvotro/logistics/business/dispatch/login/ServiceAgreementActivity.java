/*
 * Shows a service agreement fetched from the server. onCreate reads the "Code" extra, falling back
 * to "tyRegister" when it is empty, and submitData posts that code with the SCANTYPE resource. On
 * success, the reply's data.CONTENT is rendered as HTML into the agreement view. Each failure ends
 * in a toast rather than a dialog, and btnLeft closes the screen.
 */
package cn.com.dorvotro.logistics.business.dispatch.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 服务协议
 */
public class ServiceAgreementActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    TextView mTvTitle;

    @ViewInject(R.id.tvAgreement)
    TextView mTvAgreement;

    /**
     * Used as the toast context inside the network callback.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
        x.view().inject(this);
        mTvTitle.setText("服务协议");
        String code = getIntent().getStringExtra("Code");
        submitData(TextUtils.isEmpty(code) ? "tyRegister" : code);
    }

    private void submitData(String code) {
        String url = getString(R.string.server_url) + "api/wlpt/agreement/getAgreement?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("SCANTYPE", getString(R.string.SCANTYPE));
        params.addBodyParameter("CODE", code);
        NetworkCallBack networkCallBack = new NetworkCallBack(this);
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String callBackString) {
                try {
                    // An empty reply is treated as a failure to reach the server.
                    if (TextUtils.isEmpty(callBackString)) {
                        util.showToast(mContext, getString(R.string.server_connected_failed));
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(callBackString);
                    String message = jsonObject.getString("message");
                    // These values are not used, but getString throws when a key is missing, so a
                    // reply without "state" or "code" ends in the request_failed toast.
                    jsonObject.getString("state");
                    jsonObject.getString("code");
                    // An empty message means success. Any non-empty message shows loading_failed
                    // instead of the agreement, and a missing CONTENT also ends in request_failed.
                    if (TextUtils.isEmpty(message)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        mTvAgreement.setText(Html.fromHtml(data.getString("CONTENT")));
                    } else {
                        util.showToast(mContext, getString(R.string.loading_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.showToast(mContext, getString(R.string.request_failed));
                }
            }
        });
    }

    @Event({R.id.btnLeft})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
        }
    }
}
