/*
 * Shows a static notification layout, with no logic of its own.
 */
package cn.com.dorvotro.logistics.business.dispatch.homePage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.dorvotro.logistics.R;

public class NotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
    }
}
