/*
 * Room entity for table Line; lindId is the non-null primary key that LineDao_Impl matches on, and
 * phone may be null.
 */
package cn.com.dorvotro.logistics.sql.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 线路。主键列名为 `lindId`（与表结构一致）。
 */
@Entity(tableName = "Line")
public class LineEntity {
    public String phone;
    @PrimaryKey
    @NonNull
    public String lindId;
}
