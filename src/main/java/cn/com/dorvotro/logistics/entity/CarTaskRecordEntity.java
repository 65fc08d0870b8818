package cn.com.dorvotro.logistics.entity;

/**
 * 车辆任务记录（仅作类型使用）。
 */
public class CarTaskRecordEntity {
}
