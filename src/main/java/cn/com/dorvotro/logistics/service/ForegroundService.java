/*
 * Keeps the app running as a foreground service with an ongoing notification. onCreate promotes
 * the service using the notification from createForegroundNotification. onStartCommand sets the
 * static serviceIsLive flag for other code to read, and onDestroy clears it and removes the
 * notification. Binding is not supported, since onBind returns null.
 */
package cn.com.dorvotro.logistics.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;
import cn.com.dorvotro.logistics.business.dispatch.homePage.NotificationActivity;

public class ForegroundService extends Service {
    private static final int NOTIFICATION_ID = 1000;
    /**
     * Static and unsynchronized. It is true only between a start command and onDestroy, not for
     * the whole time the instance exists.
     */
    public static boolean serviceIsLive = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, before the first onStartCommand.
        startForeground(NOTIFICATION_ID, createForegroundNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceIsLive = true;
        // If the process is killed, the system recreates the service and redelivers the last start
        // intent.
        return START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        serviceIsLive = false;
        // Passing true also removes the notification when the foreground state ends.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * 创建通知
     *
     * @return Notification
     */
    private Notification createForegroundNotification() {
        String NOTIFICATION_CHANNEL_ID = "notification_channel_id_01";
        String NOTIFICATION_CHANNEL_NAME = "exampleDriver Foreground Service Notification";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. On older versions the builder
        // ignores the channel id it is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_view);
        Intent intent1 = new Intent(this, HomePageActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the llView area of the custom layout opens HomePageActivity in a new task.
        remoteViews.setOnClickPendingIntent(R.id.llView, PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setContent(remoteViews);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle("示例调度");
        builder.setContentText("正在运行...");
        builder.setWhen(System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, NotificationActivity.class);
        // Tapping elsewhere on the notification opens NotificationActivity. Request codes 0 and 1
        // keep the two pending intents separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }
}
