/*
 * Holds the outcome of one verification as a serializable bean: two code strings, a building area,
 * an agency name, an int result and a time string. It is filled either by setters after the
 * no-argument constructor or all at once by the six-argument constructor, and nothing here checks
 * or converts the values.
 */
package com.ixlezo.entity;

import java.io.Serializable;

public class VerifyInfoResult implements Serializable{
    private String verificationCode;
    private String entrustAgreementNo;
    private double buildingArea;
    private String agencyName;
    private int verifyResult;
    private String verifyTime;

    /**
     * Leaves every String null, buildingArea 0.0 and verifyResult 0, so a zero result can't be
     * told apart from one never set.
     */
    public VerifyInfoResult() {

    }

    /**
     * Arguments are taken in field order; verificationCode, entrustAgreementNo and agencyName are
     * all Strings, so mixing up their positions still compiles.
     */
    public VerifyInfoResult(String verificationCode, String entrustAgreementNo, double buildingArea, String agencyName, int verifyResult, String verifyTime) {
        this.verificationCode = verificationCode;
        this.entrustAgreementNo = entrustAgreementNo;
        this.buildingArea = buildingArea;
        this.agencyName = agencyName;
        this.verifyResult = verifyResult;
        this.verifyTime = verifyTime;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getEntrustAgreementNo() {
        return entrustAgreementNo;
    }

    public void setEntrustAgreementNo(String entrustAgreementNo) {
        this.entrustAgreementNo = entrustAgreementNo;
    }

    public double getBuildingArea() {
        return buildingArea;
    }

    public void setBuildingArea(double buildingArea) {
        this.buildingArea = buildingArea;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public int getVerifyResult() {
        return verifyResult;
    }

    public void setVerifyResult(int verifyResult) {
        this.verifyResult = verifyResult;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }


}
