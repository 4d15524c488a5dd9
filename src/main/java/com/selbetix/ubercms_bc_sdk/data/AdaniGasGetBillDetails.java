/*
 * Write-only request body for fetching a gas bill: it has setters but no getters, so values leave
 * only through code that reads the fields directly, such as a serializer.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class AdaniGasGetBillDetails {

    private String customerId;
    private String remarks;
    /**
     * Boxed Double, so an unset coordinate stays null, while the int corporateSuperMerchantId
     * defaults to 0.
     */
    private Double latitude;
    private Double longitude;
    private int corporateSuperMerchantId;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setCorporateSuperMerchantId(int corporateSuperMerchantId) {
        this.corporateSuperMerchantId = corporateSuperMerchantId;
    }
}
