/*
 * Builds the request for Samasta demand rows from a branch code and a centre id, plus the merchant
 * id and BC login id.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SamastaDemandReqModel {

    private String branchCode;
    private String centerId;
    /**
     * Defaults to 0 until it is set, like every int field. It has a setter but no getter, as does
     * bcLoginId.
     */
    private int corporateSuperMerchantId;
    private String bcLoginId;

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setCorporateSuperMerchantId(int corporateSuperMerchantId) {
        this.corporateSuperMerchantId = corporateSuperMerchantId;
    }

    public void setBcLoginId(String bcLoginId) {
        this.bcLoginId = bcLoginId;
    }
}
