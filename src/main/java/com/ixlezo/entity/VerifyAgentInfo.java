/*
 * Holds one agency record of name, ID number, int status and time text as a serializable bean,
 * filled through setters or all at once by the four-argument constructor.
 */
package com.ixlezo.entity;

import java.io.Serializable;

public class VerifyAgentInfo implements Serializable{
    private String agencyName;//代办机构名称
    private String agencyIdNo;//代办人身份证号
    private int agencyStatus;//审核状态
    private String agencyTime;//代办时间

    /**
     * Leaves agencyName, agencyIdNo and agencyTime null and agencyStatus 0, so a status of 0 can
     * also mean it was never set.
     */
    public VerifyAgentInfo() {

    }

    /**
     * agencyTime is kept as the given text and is not parsed or checked.
     */
    public VerifyAgentInfo(String agencyName, String agencyIdNo, int agencyStatus, String agencyTime) {
        this.agencyName = agencyName;
        this.agencyIdNo = agencyIdNo;
        this.agencyStatus = agencyStatus;
        this.agencyTime = agencyTime;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getAgencyIdNo() {
        return agencyIdNo;
    }

    public void setAgencyIdNo(String agencyIdNo) {
        this.agencyIdNo = agencyIdNo;
    }

    public int getAgencyStatus() {
        return agencyStatus;
    }

    public void setAgencyStatus(int agencyStatus) {
        this.agencyStatus = agencyStatus;
    }

    public String getAgencyTime() {
        return agencyTime;
    }

    public void setAgencyTime(String agencyTime) {
        this.agencyTime = agencyTime;
    }
}
