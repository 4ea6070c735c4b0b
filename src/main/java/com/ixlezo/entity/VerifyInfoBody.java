/*
 * Holds the inputs of a verification request as a plain bean of eight String fields. Three
 * constructors fill different subsets: one sets dealCode through agencyName, one sets the agent
 * name and ID number, and one sets all eight. Fields a constructor leaves out stay null until
 * their setter is called.
 */
package com.ixlezo.entity;

public class VerifyInfoBody {

    private String city;
    private String validateType;
    private String dealCode;
    private String verificationCode;
    private String entrustAgreementNo;
    private String agencyName;
    private String agentName;//代办人姓名
    private String agentIdNo;//代办人身份证号

    public VerifyInfoBody() {
    }

    /**
     * Sets city, validateType, dealCode, verificationCode, entrustAgreementNo and agencyName,
     * while agentName and agentIdNo stay null. All six parameters are Strings, so swapped
     * arguments still compile, for example dealCode and verificationCode passed in each other's
     * place.
     */
    public VerifyInfoBody(String city, String validateType, String dealCode, String verificationCode, String entrustAgreementNo, String agencyName) {
        this.city = city;
        this.validateType = validateType;
        this.dealCode = dealCode;
        this.verificationCode = verificationCode;
        this.entrustAgreementNo = entrustAgreementNo;
        this.agencyName = agencyName;
    }

    /**
     * Sets only city, validateType, agentName and agentIdNo, leaving the other four fields null;
     * new VerifyInfoBody("c", "t", "n", "id") puts "n" in agentName and "id" in agentIdNo.
     */
    public VerifyInfoBody(String city, String validateType, String agentName, String agentIdNo) {
        this.city = city;
        this.validateType = validateType;
        this.agentName = agentName;
        this.agentIdNo = agentIdNo;
    }

    /**
     * Fills all eight fields in declaration order; with eight String parameters it does not clash
     * with the six- and four-parameter constructors.
     */
    public VerifyInfoBody(String city, String validateType, String dealCode, String verificationCode, String entrustAgreementNo, String agencyName, String agentName, String agentIdNo) {
        this.city = city;
        this.validateType = validateType;
        this.dealCode = dealCode;
        this.verificationCode = verificationCode;
        this.entrustAgreementNo = entrustAgreementNo;
        this.agencyName = agencyName;
        this.agentName = agentName;
        this.agentIdNo = agentIdNo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getValidateType() {
        return validateType;
    }

    public void setValidateType(String validateType) {
        this.validateType = validateType;
    }

    public String getDealCode() {
        return dealCode;
    }

    public void setDealCode(String dealCode) {
        this.dealCode = dealCode;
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

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentIdNo() {
        return agentIdNo;
    }

    public void setAgentIdNo(String agentIdNo) {
        this.agentIdNo = agentIdNo;
    }
}
