/*
 * Write-only request holding an agent id and a corporate super-merchant id, each set through its
 * own setter.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class BajajAgentReqModel {

    private String agentId;
    /**
     * Primitive int, so it stays 0 if never set.
     */
    private int corporateSuperMerchantId;

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setCorporateSuperMerchantId(int corporateSuperMerchantId) {
        this.corporateSuperMerchantId = corporateSuperMerchantId;
    }
}
