/*
 * Full-screen, untitled prompt whose only way out is its button, which opens the system location
 * settings and closes the prompt.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.base.BaseActivity;
import cn.com.dorvotro.logistics.util.OneSecondClickListener;

import org.xutils.x;

public class HandleLocServiceActivity extends BaseActivity {
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_handle_loc_service);
        x.view().inject(this);
        mContext = this;
        Button btnKnow = (Button) findViewById(R.id.btnKnow);
        // onFastClick is left empty, so taps routed there do nothing; only onSingleClick acts.
        btnKnow.setOnClickListener(new OneSecondClickListener() {
            @Override
            protected void onSingleClick() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                // Finishing right after starting settings means the prompt is gone when the user
                // comes back.
                finish();
            }

            @Override
            protected void onFastClick() {

            }
        });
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
     * Both key handlers skip super and return false, so Activity's default key handling never runs
     * and the back key cannot close this prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

}
