/*
 * Builds an OTP request from a mobile number, agency code, amount, loan id, BC id, date, merchant
 * id and a customer flag. Only mobile number and agency code can be read back.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SendOtpModel {

    private String mobileNumber;
    private String agencyCode;
    /**
     * A boxed Double, so it stays null unless setAmount is called.
     */
    private Double amount;
    private String loanId;
    private String bcId;
    private String date;
    /**
     * The int and boolean fields default to 0 and false when their setters are never called.
     */
    private int corporateSuperMerchantId;
    private boolean customerFlag;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCorporateSuperMerchantId(int corporateSuperMerchantId) {
        this.corporateSuperMerchantId = corporateSuperMerchantId;
    }

    public void setCustomerFlag(boolean customerFlag) {
        this.customerFlag = customerFlag;
    }
}
