/*
 * Read-only payload of the OTP payment reply; every value is a String, the amount included, so
 * callers parse it themselves, and with no setters or constructor each field is null by default.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class AdaniPaymentOtpResponseModel {

    private String amount;
    private String depositorName;
    private String depositorMobileNumber;
    private String fpPkId;
    private String billDetailsfpPkId;

    public String getAmount() {
        return amount;
    }

    public String getDepositorName() {
        return depositorName;
    }

    public String getDepositorMobileNumber() {
        return depositorMobileNumber;
    }

    public String getFpPkId() {
        return fpPkId;
    }

    public String getBillDetailsfpPkId() {
        return billDetailsfpPkId;
    }
}
