/*
 * Builds a Tata payment initiation from a mobile number, transaction id, BC login id, merchant id,
 * drop amount and OTP. It implements Serializable, so it can travel whole between screens. Only
 * the mobile number and drop amount can be read back.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

import java.io.Serializable;

public class TataInitPaymentReqModel implements Serializable {

    private String mobileNumber;
    private String fingpayTxnId;
    private String bcLoginId;
    private int corporateSuperMerchantId;
    /**
     * A primitive that defaults to 0.0 when setDropAmount is never called.
     */
    private double dropAmount;
    private String otp;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setFingpayTxnId(String fingpayTxnId) {
        this.fingpayTxnId = fingpayTxnId;
    }

    public void setBcLoginId(String bcLoginId) {
        this.bcLoginId = bcLoginId;
    }

    public void setCorporateSuperMerchantId(int corporateSuperMerchantId) {
        this.corporateSuperMerchantId = corporateSuperMerchantId;
    }

    public double getDropAmount() {
        return dropAmount;
    }

    public void setDropAmount(double dropAmount) {
        this.dropAmount = dropAmount;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
