/*
 * Holds a Samasta payment request, which can carry three kinds of rows. customerData is a list of
 * SamastaDemandData, samastaCenterDemand is a list of SamastaCenterSubmitData (centre rows with
 * the amount the user entered), and customerLoanData is a single loan row. The class does not
 * require any of the three to be set, and it does not tie the amount to the rows. Agency code,
 * mobile number and amount have getters, while every other field has only a setter.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

import java.util.ArrayList;
import java.util.List;

public class SamastaPaymentReqModel {

    private String agencyCode;
    private String mobileNumber;
    /**
     * A primitive double, so it reads 0.0 when it has not been set, not null.
     */
    private double amount;
    private String otp;
    private String fingpayTransactionId;
    private int corporateSuperMerchantId;
    /**
     * Declared as ArrayList, not List, so the setter accepts only that class.
     */
    private ArrayList<SamastaDemandData> customerData;
    private String date;
    /**
     * The coordinates are boxed Double, so they stay null when location was never set.
     */
    private Double bcLatitude;
    private Double bcLongitude;
    private String bcLoginId;
    private List<SamastaCenterSubmitData> samastaCenterDemand;
    /**
     * An int, not a boolean. The class puts no limit on its value, and it defaults to 0.
     */
    private int isCenter;
    /**
     * Holds one SamastaDemandData, separate from the customerData list. Both can be set at the
     * same time.
     */
    private SamastaDemandData customerLoanData;

    public String getAgencyCode() {
        return agencyCode;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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

    public void setCustomerData(ArrayList<SamastaDemandData> customerData) {
        this.customerData = customerData;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBcLatitude(Double bcLatitude) {
        this.bcLatitude = bcLatitude;
    }

    public void setBcLongitude(Double bcLongitude) {
        this.bcLongitude = bcLongitude;
    }

    public void setBcLoginId(String bcLoginId) {
        this.bcLoginId = bcLoginId;
    }

    public void setSamastaCenterDemand(List<SamastaCenterSubmitData> samastaCenterDemand) {
        this.samastaCenterDemand = samastaCenterDemand;
    }

    public void setIsCenter(int isCenter) {
        this.isCenter = isCenter;
    }

    public void setCustomerLoanData(SamastaDemandData customerLoanData) {
        this.customerLoanData = customerLoanData;
    }
}
