/*
 * Room entity for table CarType, keyed by a non-null carTypeId; carTypeName maps to the column
 * named phone, so raw queries must use that column name.
 */
package cn.com.dorvotro.logistics.sql.Entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 车型。车型名存在 `phone` 列（与表结构一致）。
 */
@Entity(tableName = "CarType")
public class CarTypeEntity {
    @ColumnInfo(name = "phone")
    public String carTypeName;
    @PrimaryKey
    @NonNull
    public String carTypeId;
}
