/*
 * Serializable row model for waybills in the planning state, with the same customer, driver, car,
 * status, time and address strings as the to-dispatch model but no selection flag. Its accessors
 * only store and return values, so every field may stay null and status stays 0 until a setter is
 * called.
 */
package cn.com.dorvotro.logistics.entity;

import java.io.Serializable;

/**
 * 调度中心 计划中实体类
 */

public class PlanIngEntity  implements Serializable {
    private String waybillNumber; //运单号

    private String customerName; //客户名称
    private String driverPhone;  //员工手机号
    private String driver; //员工名称
    private String carNum; //员工车号

    /**
     * The int defaults to 0, which the list beside it gives as the first state rather than the
     * planning one, so the planning value 2 is held only after setStatus(2).
     */
    private int status;     //0待调度 1已调度 2计划中
    private String waybillStartTime;
    /**
     * Start and end each have a Smp and a full address string that are set independently.
     */
    private String  startAddSmp;
    private String  startAdd;
    private String  endAddSmp;
    private String  endAdd;


    public String getPlanSendCarTime() {
        return planSendCarTime;
    }

    public void setPlanSendCarTime(String planSendCarTime) {
        this.planSendCarTime = planSendCarTime;
    }

    /**
     * Declared after its accessors; Java lets methods use fields regardless of declaration order,
     * so moving it changes nothing.
     */
    private String planSendCarTime; //计划发车时间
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
}
