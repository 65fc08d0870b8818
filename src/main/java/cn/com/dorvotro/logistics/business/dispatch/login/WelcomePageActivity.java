/*
 * Shows a splash image loaded with Glide. Three seconds after creation, it opens HomePageActivity
 * if mSPuserInfo holds is_login true, or LoginActivity otherwise, and then finishes itself. Back
 * is swallowed during the wait, and onDestroy drops the pending jump. An instance started with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once without scheduling anything.
 */
package cn.com.dorvotro.logistics.business.dispatch.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;

import com.bumptech.glide.Glide;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 欢迎页面
 */

public class WelcomePageActivity extends BaseActivity {

    @ViewInject(R.id.ivBackground)
    ImageView ivBackground;
    @ViewInject(R.id.tvVersionName)
    TextView tvVersionName;

    private Context mContext = this;
    /**
     * Created during construction on the main thread, so the delayed Runnable runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        x.view().inject(this);

        Glide.with(this).load(R.drawable.start_page).into(ivBackground);

        //从后台被带回前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The 3000 ms delay is counted from onCreate. If the activity is destroyed first, the
        // removal in onDestroy keeps this jump from ever running.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                Intent intent;
                // is_login is written true only by LoginActivity after a successful dispatch
                // login; a missing key counts as false.
                if (mSPuserInfo.getBoolean("is_login",false)){
                    intent = new Intent(WelcomePageActivity.this, HomePageActivity.class);
                }else {//未成功登录
                    intent = new Intent(WelcomePageActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }, 3000);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so the splash cannot be left before the timed jump.
            return true;
        }

        return super.onKeyDown(keyCode, event);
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
        mHandler.removeCallbacksAndMessages(null);//页面已销毁，不再跳转
        super.onDestroy();
    }

}
