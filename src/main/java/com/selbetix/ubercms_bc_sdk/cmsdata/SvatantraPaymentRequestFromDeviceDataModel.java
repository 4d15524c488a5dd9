/*
 * Holds a Svatantra payment request sent from the device: BC identity and location, a group code
 * and name, the drop amount, an OTP, a transaction id, and the customer rows being paid.
 * SvatantraInitiateResnewModel returns this type as its data, so mobile number, drop amount, group
 * code and transaction id can be read back from a reply. Every other field can only be set.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

import java.util.List;

public class SvatantraPaymentRequestFromDeviceDataModel {

    private String mobileNumber;
    private int corporateSuperMerchantId;
    /**
     * An int flag kept under its name as spelled. It defaults to 0, and the class puts no limit on
     * its value.
     */
    private int cutsomerDropFlag;
    private String date;
    private Double bcLatitude;
    private Double bcLongitude;
    private String bcLoginId;
    /**
     * A primitive that defaults to 0.0. It is not derived from requestedCustomersData.
     */
    private double dropAmount;
    private String groupCode;
    /**
     * These rows are the same type the group reply returns, so rows from SvatantraGroupNewResponse
     * can be passed here directly.
     */
    private List<SvatantraDemandFetchResponseModel> requestedCustomersData;
    private String otp;
    /**
     * Has both a getter and a setter, so it can be set on a request and read from a returned data
     * object.
     */
    private String fingpayTransactionId;
    private String groupName;
    /**
     * A free String, and the class does not check its value.
     */
    private String targetUserType;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setCorporateSuperMerchantId(int corporateSuperMerchantId) {
        this.corporateSuperMerchantId = corporateSuperMerchantId;
    }

    public void setCutsomerDropFlag(int cutsomerDropFlag) {
        this.cutsomerDropFlag = cutsomerDropFlag;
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

    public double getDropAmount() {
        return dropAmount;
    }

    public void setDropAmount(double dropAmount) {
        this.dropAmount = dropAmount;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setRequestedCustomersData(List<SvatantraDemandFetchResponseModel> requestedCustomersData) {
        this.requestedCustomersData = requestedCustomersData;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getFingpayTransactionId() {
        return fingpayTransactionId;
    }

    public void setFingpayTransactionId(String fingpayTransactionId) {
        this.fingpayTransactionId = fingpayTransactionId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTargetUserType(String targetUserType) {
        this.targetUserType = targetUserType;
    }
}
