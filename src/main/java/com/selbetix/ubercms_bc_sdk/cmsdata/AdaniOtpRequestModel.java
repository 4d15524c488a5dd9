/*
 * Holds the values for an OTP request in eight private fields, each written by its own setter and
 * none readable through a getter, so the object is filled one field at a time.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class AdaniOtpRequestModel {

    private String otp;
    private String amount;
    private String depositorMobileNumber;
    private String merchantId;
    /**
     * Longitude and latitude are boxed Double, so each stays null until set rather than defaulting
     * to 0.0; the String fields also start as null.
     */
    private Double longitude;
    private Double latitude;
    private String fpPkId;
    private String billDetailsfpPkId;

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDepositorMobileNumber(String depositorMobileNumber) {
        this.depositorMobileNumber = depositorMobileNumber;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setFpPkId(String fpPkId) {
        this.fpPkId = fpPkId;
    }

    public void setBillDetailsfpPkId(String billDetailsfpPkId) {
        this.billDetailsfpPkId = billDetailsfpPkId;
    }
}
