/*
 * Declares Room access to car types addressed by carTypeId: insert, delete and update of one
 * entity, and lookup of one car type by its id.
 */
package cn.com.dorvotro.logistics.sql.Dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cn.com.dorvotro.logistics.sql.Entity.CarTypeEntity;

@Dao
public interface CarTypeDao {
    @Insert
    void insert(CarTypeEntity carTypeEntity);

    @Delete
    void delete(CarTypeEntity carTypeEntity);

    @Update
    void update(CarTypeEntity carTypeEntity);

    @Query("SELECT * FROM cartype WHERE carTypeId = :carTypeId")
    CarTypeEntity findByCarTypeId(String carTypeId);
}
