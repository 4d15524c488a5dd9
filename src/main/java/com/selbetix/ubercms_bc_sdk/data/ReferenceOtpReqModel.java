/*
 * Write-only body for checking an OTP against a reference, tying it to a transaction id, reference
 * id and BC login id.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class ReferenceOtpReqModel {

    private String fingpayTransactionId;
    private String referenceId;
    private String otp;
    private String bcLoginId;

    public void setFingpayTransactionId(String fingpayTransactionId) {
        this.fingpayTransactionId = fingpayTransactionId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setBcLoginId(String bcLoginId) {
        this.bcLoginId = bcLoginId;
    }
}
