package com.selbetix.ubercms_bc_sdk.data;

public class UberCmsValidateRequestModel {

    private String referenceId;
    private String bcLoginId;
    private Integer bcSuperMerchantId;
    private Double bcLatitude;
    private Double bcLongitude;

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setBcLoginId(String bcLoginId) {
        this.bcLoginId = bcLoginId;
    }

    public void setBcSuperMerchantId(Integer bcSuperMerchantId) {
        this.bcSuperMerchantId = bcSuperMerchantId;
    }

    public void setBcLatitude(Double bcLatitude) {
        this.bcLatitude = bcLatitude;
    }

    public void setBcLongitude(Double bcLongitude) {
        this.bcLongitude = bcLongitude;
    }
}
