/*
 * Declares Room access to lines: insert, delete and update of one LineEntity, and lookup of one
 * line by its id string.
 */
package cn.com.dorvotro.logistics.sql.Dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cn.com.dorvotro.logistics.sql.Entity.LineEntity;

@Dao
public interface LineDao {
    @Insert
    void insert(LineEntity lineEntity);

    @Delete
    void delete(LineEntity lineEntity);

    @Update
    void update(LineEntity lineEntity);

    @Query("SELECT * FROM `Line` WHERE lindId = :lineId")
    LineEntity findByLineId(String lineId);
}
