/*
 * Adds the name and id of its line to a roster car entry. It inherits Serializable, so the car and
 * its line can travel together as one intent extra.
 */
package cn.com.dorvotro.logistics.entity;

/**
 * 点选的车辆及其线路（Intent extra "data"/"entity"、Message.obj）。carpretype：0 已安排，1 预安排。
 */
public class CarRousterBeanPo extends CarRousterSubBean {
    private String lineName;
    private String lineId;

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
}
