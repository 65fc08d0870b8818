/*
 * One row for each phone, line and car type combination, and all three form the composite primary
 * key; it stores a usage count and an update-date string.
 */
package cn.com.dorvotro.logistics.sql.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * 某用户在某线路上选用某车型的次数。
 */
@Entity(tableName = "CarTypeCount", primaryKeys = {"phone", "lineId", "carTypeId"})
public class CarTypeCountEntity {
    @NonNull
    public String phone;
    @NonNull
    public String lineId;
    @NonNull
    public String carTypeId;
    public int count;
    public String UpdateDate;
}
