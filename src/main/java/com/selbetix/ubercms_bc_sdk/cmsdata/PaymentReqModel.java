/*
 * Mutable payment request holding the amount, payer phone, collector id and location, date, group
 * and agency codes, OTP, transaction id, super-merchant id, and customer and agency ids. Setters
 * fill it one field at a time; only the amount, mobile number, group code, drop amount and agency
 * code can be read back.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class PaymentReqModel {

    /**
     * amount and dropAmount are primitive doubles starting at 0.0, while the coordinates are boxed
     * Double and stay null until set.
     */
    private double amount;
    private String mobileNumber;
    private String bcLoginId;
    private Double bcLatitude;
    private Double bcLongitude;
    private String date;
    private String groupCode;
    /**
     * dropAmount has a getter but no setter, so through this class's own methods it always reads
     * 0.0.
     */
    private double dropAmount;
    private String agencyCode;
    private String otp;
    private String fingpayTransactionId;
    private int corporateSuperMerchantId;
    private String applId;
    private String custId;
    /**
     * bflId is boxed and may stay null, whereas agencyId is an int that defaults to 0, so an unset
     * agency reads the same as an agency with id 0.
     */
    private Integer bflId;
    private int agencyId;
    private String agencyName;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setBcLoginId(String bcLoginId) {
        this.bcLoginId = bcLoginId;
    }

    public void setBcLatitude(Double bcLatitude) {
        this.bcLatitude = bcLatitude;
    }

    public void setBcLongitude(Double bcLongitude) {
        this.bcLongitude = bcLongitude;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public double getDropAmount() {
        return dropAmount;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setFingpayTransactionId(String fingpayTransactionId) {
        this.fingpayTransactionId = fingpayTransactionId;
    }

    public void setCorporateSuperMerchantId(int corporateSuperMerchantId) {
        this.corporateSuperMerchantId = corporateSuperMerchantId;
    }

    public void setApplId(String applId) {
        this.applId = applId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setBflId(Integer bflId) {
        this.bflId = bflId;
    }

    /**
     * Takes an int although BajajAgentResponseModel supplies agencyId as a String, so the caller
     * parses it first; Integer.parseInt throws NumberFormatException on a non-numeric value.
     */
    public void setAgencyId(int agencyId) {
        this.agencyId = agencyId;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }
}
