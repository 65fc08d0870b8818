/*
 * Serializable row model for waybills with no vehicle arranged, holding waybill number, customer,
 * plan and start times, status and start and end addresses; unlike the other dispatch row classes
 * it has no driver or car fields. Every accessor only stores or returns the field as given.
 */
package cn.com.dorvotro.logistics.entity;

import java.io.Serializable;

/**
 * 调度中心 未安排车辆实体类
 */

public class NoDispatchEntity implements Serializable  {
    private String waybillNumber; //运单号

    private String customerName; //客户名称
    /**
     * Both times are kept as raw strings, so parsing and ordering are left to the code that reads
     * them.
     */
    private String planSendCarTime;

    /**
     * Starts at 0, the first state in the list beside it, and accepts any int through setStatus.
     */
    private int status;     //0待调度 1已调度 2计划中
    private String waybillStartTime;
    /**
     * Each end of the route has a Smp string and a full string, set independently of each other.
     */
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


    public String getPlanSendCarTime() {
        return planSendCarTime;
    }

    public void setPlanSendCarTime(String planSendCarTime) {
        this.planSendCarTime = planSendCarTime;
    }

    public String getWaybillStartTime() {
        return waybillStartTime;
    }

    public void setWaybillStartTime(String waybillStartTime) {
        this.waybillStartTime = waybillStartTime;
    }



}
