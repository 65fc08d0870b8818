/*
 * Builds the Room database named "dispatch_database" once per process and returns that same
 * AppDatabase to every caller. Double-checked locking on the volatile mSingleton guards
 * construction. The application context is used, so no activity is held by the database.
 */
package cn.com.dorvotro.logistics.application;

import android.app.Application;

import androidx.room.Room;

import cn.com.dorvotro.logistics.sql.AppDatabase;

public class MyAppDatabase {
    private static volatile MyAppDatabase mSingleton;
    private static AppDatabase db;

    private MyAppDatabase() {
    }

    // 获取APP全局唯一的Room数据库实例
    public static AppDatabase getInstanceDataBase(Application application) {
        if (mSingleton == null) {
            synchronized (MyAppDatabase.class) {
                if (mSingleton == null) {
                    // db is written before the volatile mSingleton, so any thread that then reads
                    // mSingleton as non-null also sees the built db.
                    db = Room.databaseBuilder(
                            application.getApplicationContext(),
                            AppDatabase.class,
                            "dispatch_database")
                            .build();
                    mSingleton = new MyAppDatabase();
                }
            }
        }
        return db;
    }
}
