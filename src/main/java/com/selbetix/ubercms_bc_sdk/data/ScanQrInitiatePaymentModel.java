/*
 * Serializable payment-start request for a QR or OTP flow, carrying the mobile number, transaction
 * ids, BC login, corporate id, drop amount and OTP. Only mobileNumber and dropAmount can be read
 * back.
 */
package com.selbetix.ubercms_bc_sdk.data;

import java.io.Serializable;

public class ScanQrInitiatePaymentModel implements Serializable {

    private String mobileNumber;
    private String fingpayTxnId;
    private String bcLoginId;
    private int corporateSuperMerchantId;
    /**
     * A boxed Double, so getDropAmount returns null until set; unboxing that null into a double
     * throws NullPointerException.
     */
    private Double dropAmount;
    private String txnRefNum;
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

    public Double getDropAmount() {
        return dropAmount;
    }

    public void setDropAmount(Double dropAmount) {
        this.dropAmount = dropAmount;
    }

    public void setTxnRefNum(String txnRefNum) {
        this.txnRefNum = txnRefNum;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
