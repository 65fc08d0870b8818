/*
 * Shows the app's "about us" text, fetched from the server as soon as the screen is created.
 * onCreate inflates the layout and lets xUtils bind the annotated views and click handler, then
 * initView sets the title and starts the request. A successful response puts data.CONTENT,
 * rendered as HTML, into the text view. Empty bodies, a non-empty server message or unparsable
 * JSON each produce a toast instead. The left button closes the screen.
 */
package cn.com.dorvotro.logistics.business.dispatch.Mine.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.CommonTools;
import cn.com.dorvotro.logistics.util.NetworkCallBack;
import cn.com.dorvotro.logistics.util.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.btnLeft)
    Button mBtnLeft;

    @ViewInject(R.id.tvTitle)
    TextView mTvTitle;

    @ViewInject(R.id.tvAboutUs)
    TextView mTvAboutUs;

    /**
     * Kept as a field so the anonymous network callback can show toasts; inside that listener
     * `this` is the listener, not the activity.
     */
    private Context mContext = this;
    private CommonTools tools = new CommonTools(this);
    /**
     * Overwritten from each parsed response; the three fields start empty so they are never null
     * before the first reply.
     */
    private String callBackCode = "";
    private String callBackMessage = "";
    private String callBackState = "";
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Must run after setContentView so the annotated views exist, and before initView, which
        // writes to them.
        x.view().inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        mTvTitle.setText(R.string.about_us);
        progressDialog = util.getLoadingDialog(this);
        submitData();
    }

    private void submitData() {
        String url = getString(R.string.server_url) + "api/wlpt/agreement/getAgreement?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("SCANTYPE", getString(R.string.SCANTYPE));
        // CODE picks which agreement text the endpoint returns; this screen asks for the about-us
        // entry.
        params.addBodyParameter("CODE", "tyAboutUs");
        NetworkCallBack networkCallBack = new NetworkCallBack(this);
        networkCallBack.networkRequest(params, false, new NetworkCallBack.CallBackListener() {
            @Override
            public void callbackSuccess(String callBackString) {
                try {
                    // An empty body is reported as a connection failure rather than being passed
                    // to the JSON parser.
                    if (TextUtils.isEmpty(callBackString)){
                        util.showToast(mContext,getString(R.string.server_connected_failed));
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(callBackString);
                    callBackMessage = jsonObject.getString("message");
                    callBackState = jsonObject.getString("state");
                    callBackCode = jsonObject.getString("code");
                    // An empty "message" is treated as success; any non-empty message shows the
                    // generic loading_failed toast, not the server's text.
                    if (TextUtils.isEmpty(callBackMessage)) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        String mContent = jsonObject2.getString("CONTENT");
                        // Html.fromHtml turns the server's markup into styled text.
                        mTvAboutUs.setText(Html.fromHtml(mContent));
                    }else {
                        util.showToast(mContext,getString(R.string.loading_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    util.showToast(mContext,getString(R.string.request_failed));
                }
            }
        });
    }

    /**
     * xUtils registers this private method as the click listener for the listed ids during inject.
     */
    @Event({ R.id.btnLeft})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.btnLeft:
                finish();
                break;
        }
    }

}
