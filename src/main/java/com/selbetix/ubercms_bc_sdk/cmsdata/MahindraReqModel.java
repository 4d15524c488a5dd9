/*
 * Write-only request holding a SAP code, a corporate super-merchant id and two flags, each set
 * through a setter.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class MahindraReqModel {

    private String sapCode;
    private int corporateSuperMerchantId;
    /**
     * Both flags are int, unlike the boolean flags read from CorporateMasterModel, so a caller
     * converts them before setting; left unset they stay 0.
     */
    private int customerFlag;
    private int agentFlag;

    public void setSapCode(String sapCode) {
        this.sapCode = sapCode;
    }

    public void setCorporateSuperMerchantId(int corporateSuperMerchantId) {
        this.corporateSuperMerchantId = corporateSuperMerchantId;
    }

    public void setCustomerFlag(int customerFlag) {
        this.customerFlag = customerFlag;
    }

    public void setAgentFlag(int agentFlag) {
        this.agentFlag = agentFlag;
    }
}
