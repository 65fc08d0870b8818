/*
 * Plain holder for one car on a roster line, with getters and setters only and no checks. It is
 * Serializable, so it and its subclass can be put into an Intent or Bundle. No serialVersionUID is
 * declared, so Java computes one from the class shape, and adding, removing or retyping a field
 * changes it.
 */
package cn.com.dorvotro.logistics.entity;

import java.io.Serializable;

/**
 * 排班表中一条线路下的一辆车。carpretype：0 已安排，1 预安排。
 */
public class CarRousterSubBean implements Serializable {
    private String carid;
    private String carnumber;
    /**
     * The only int field. It reads 0, which the class note calls arranged, until a setter runs.
     */
    private int carpretype;
    /**
     * Stored as text, so callers compare strings rather than booleans.
     */
    private String issocialcar;
    private String waybillStatus;
    private String executionStatus;
    private String driverId;
    private String carType;
    private String driverMobile;

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public int getCarpretype() {
        return carpretype;
    }

    public void setCarpretype(int carpretype) {
        this.carpretype = carpretype;
    }

    public String getIssocialcar() {
        return issocialcar;
    }

    public void setIssocialcar(String issocialcar) {
        this.issocialcar = issocialcar;
    }

    public String getWaybillStatus() {
        return waybillStatus;
    }

    public void setWaybillStatus(String waybillStatus) {
        this.waybillStatus = waybillStatus;
    }

    public String getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(String executionStatus) {
        this.executionStatus = executionStatus;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }
}
