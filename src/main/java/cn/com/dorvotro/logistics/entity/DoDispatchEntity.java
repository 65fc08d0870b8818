/*
 * Serializable row model for waybills awaiting dispatch, carrying customer, driver, car, plan
 * time, status and address strings plus a selection flag. The accessors pass values straight
 * through except getCheck, which turns an unset flag into false so callers can branch on it
 * without handling null.
 */
package cn.com.dorvotro.logistics.entity;

import java.io.Serializable;

/**
 * 调度中心 待调度实体类
 */

public class DoDispatchEntity implements Serializable {
    private String waybillNumber; //运单号

    private String customerName; //客户名称
    private String driverPhone;  //员工手机号
    private String driver; //员工名称
    private String carNum; //员工车号

    /**
     * Boxed so it can be null before any selection is made; read it through getCheck rather than
     * the field to avoid unboxing a null.
     */
    private Boolean isCheck; //是否选中

    public String getPlanSendCarTime() {
        return planSendCarTime;
    }

    public void setPlanSendCarTime(String planSendCarTime) {
        this.planSendCarTime = planSendCarTime;
    }

    /**
     * Declared below its own accessors, which Java allows because a field is visible to every
     * method of its class wherever it is declared.
     */
    private String planSendCarTime; //计划派车时间

    /**
     * Defaults to 0, the first state in the code list beside it, when never set.
     */
    private int status;     //0待调度 1已调度 2计划中
    private String waybillStartTime;
    private String  startAddSmp;
    private String  startAdd;
    private String  endAddSmp;
    private String  endAdd;
    public String getWaybillNumber() {
        return waybillNumber;
    }

    public void setWaybillNumber(String waybillNumber) {
        this.waybillNumber = waybillNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public Boolean getCheck() {
        // Example: a fresh entity, or one given setCheck(null), returns false; after
        // setCheck(true) it returns true.
        if (isCheck == null) {
            return  false;
        } else {
            return isCheck;
        }
    }

    public void setCheck(Boolean check) {
        isCheck = check;
    }


}
