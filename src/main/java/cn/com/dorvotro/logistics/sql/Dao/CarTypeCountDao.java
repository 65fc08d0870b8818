/*
 * Declares the Room access for counts kept per phone, line and car type: insert, delete and update
 * of one row, plus a lookup of one row and of all rows for a line.
 */
package cn.com.dorvotro.logistics.sql.Dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cn.com.dorvotro.logistics.sql.Entity.CarTypeCountEntity;

import java.util.List;

@Dao
public interface CarTypeCountDao {
    @Insert
    void insert(CarTypeCountEntity carTypeCountEntity);

    @Delete
    void delete(CarTypeCountEntity carTypeCountEntity);

    @Update
    void update(CarTypeCountEntity carTypeCountEntity);

    @Query("SELECT * FROM cartypecount WHERE phone = :phone AND lineId = :lineId AND carTypeId = :carTypeId")
    CarTypeCountEntity findByLineIdCarTypeId(String phone, String lineId, String carTypeId);

    /**
     * Rows come back highest count first, so index 0 holds the most counted car type for that
     * phone and line.
     */
    @Query("SELECT * FROM cartypecount WHERE phone = :phone AND lineId = :lineId ORDER BY count DESC")
    List<CarTypeCountEntity> findByLineId(String phone, String lineId);
}
