package com.selbetix.ubercms_bc_sdk.data;

public class UberCmsBcPendingRequestsModel {

    private String bcLoginId;
    private Integer bcSuperMerchantId;

    public void setBcLoginId(String bcLoginId) {
        this.bcLoginId = bcLoginId;
    }

    public void setBcSuperMerchantId(Integer bcSuperMerchantId) {
        this.bcSuperMerchantId = bcSuperMerchantId;
    }
}
