/*
 * Serializable record for one row of the dispatch list, holding status, driver, car, time, address
 * and number fields that are filled and read only through plain getters and setters. Nothing is
 * computed or checked: times stay as strings, and every field keeps whatever the caller last set,
 * including null.
 */
package cn.com.dorvotro.logistics.entity;

import java.io.Serializable;

/**
 * 我的调度中 调度列表item数据类
 */

public class DispatchRecordListItemEntity implements Serializable {

    /**
     * An int field starts at 0, which the code list beside it marks as the first state, so a
     * record never given a status reads as that state; no setter limits the value to 0, 1 or 2.
     */
    private int status;     //0待调度 1已调度 2计划中
    private String driverPhone;
    private String driver;
    private String carNum;  //车牌号
    /**
     * Both time fields are kept as unparsed strings, so any format check or comparison must happen
     * where they are read.
     */
    private String waybillStartTime;
    private String inFectSendCarTime;
    /**
     * Addresses come in pairs, a Smp form and a full form, for start and end; the two are set
     * separately and nothing keeps them in step.
     */
    private String startAddSmp;
    private String startAdd;
    private String endAddSmp;
    private String endAdd;
    private String transNumber;
    private String waybillNumber;


    public String getWaybillNumber() {
        return waybillNumber;
    }

    public void setWaybillNumber(String waybillNumber) {
        this.waybillNumber = waybillNumber;
    }

    public String getTransNumber() {
        return transNumber;
    }

    public void setTransNumber(String transNumber) {
        this.transNumber = transNumber;
    }

    public String getStartAddSmp() {
        return startAddSmp;
    }

    public void setStartAddSmp(String startAddSmp) {
        this.startAddSmp = startAddSmp;
    }

    public String getStartAdd() {
        return startAdd;
    }

    public void setStartAdd(String startAdd) {
        this.startAdd = startAdd;
    }

    public String getEndAddSmp() {
        return endAddSmp;
    }

    public void setEndAddSmp(String endAddSmp) {
        this.endAddSmp = endAddSmp;
    }

    public String getEndAdd() {
        return endAdd;
    }

    public void setEndAdd(String endAdd) {
        this.endAdd = endAdd;
    }



    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInFectSendCarTime() {
        return inFectSendCarTime;
    }

    public void setInFectSendCarTime(String inFectSendCarTime) {
        this.inFectSendCarTime = inFectSendCarTime;
    }



    public String getWaybillStartTime() {
        return waybillStartTime;
    }

    public void setWaybillStartTime(String waybillStartTime) {
        this.waybillStartTime = waybillStartTime;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }
}
