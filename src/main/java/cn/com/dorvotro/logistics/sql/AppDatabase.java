/*
 * Declares accessors for the DAOs of the CarTypeCount, CarType, Disptach and Line tables.
 * AppDatabase_Impl supplies the tables and the cached DAO instances behind them.
 */
package cn.com.dorvotro.logistics.sql;

import androidx.room.RoomDatabase;

import cn.com.dorvotro.logistics.sql.Dao.CarTypeCountDao;
import cn.com.dorvotro.logistics.sql.Dao.CarTypeDao;
import cn.com.dorvotro.logistics.sql.Dao.DispatchDao;
import cn.com.dorvotro.logistics.sql.Dao.LineDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract CarTypeCountDao carTypeCountDao();
    public abstract CarTypeDao carTypeDao();
    public abstract DispatchDao dispatchDao();
    public abstract LineDao lineDao();
}
