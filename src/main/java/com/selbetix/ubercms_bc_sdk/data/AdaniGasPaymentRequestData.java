/*
 * Write-only body for paying a gas bill, carrying the payer's name and mobile number, the amount
 * as a String, the location and an fpPkId that shares its name with the field in
 * AdaniGasBillDetailsResponse.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class AdaniGasPaymentRequestData {

    private String amount;
    private String depositorMobileNumber;
    private String depositorName;
    /**
     * Both coordinates are boxed, so they stay null until set.
     */
    private Double latitude;
    private Double longitude;
    private String fpPkId;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDepositorMobileNumber(String depositorMobileNumber) {
        this.depositorMobileNumber = depositorMobileNumber;
    }

    public void setDepositorName(String depositorName) {
        this.depositorName = depositorName;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setFpPkId(String fpPkId) {
        this.fpPkId = fpPkId;
    }
}
