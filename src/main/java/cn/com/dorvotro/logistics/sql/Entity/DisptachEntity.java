/*
 * Room entity for table Disptach with one row per phone, which is the non-null primary key, plus a
 * name.
 */
package cn.com.dorvotro.logistics.sql.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Disptach")
public class DisptachEntity {
    public String name;
    @PrimaryKey
    @NonNull
    public String phone;
}
