/*
 * Declares Room access to dispatch records of name and phone: insert, delete and update of one
 * record, and lookup of one record by phone.
 */
package cn.com.dorvotro.logistics.sql.Dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cn.com.dorvotro.logistics.sql.Entity.DisptachEntity;

@Dao
public interface DispatchDao {
    @Insert
    void insert(DisptachEntity disptachEntity);

    @Delete
    void delete(DisptachEntity disptachEntity);

    @Update
    void update(DisptachEntity disptachEntity);

    @Query("SELECT * FROM disptach WHERE phone = :phone")
    DisptachEntity findByPhone(String phone);

}
