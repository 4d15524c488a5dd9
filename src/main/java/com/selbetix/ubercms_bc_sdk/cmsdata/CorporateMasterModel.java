/*
 * Read-only entry for one corporate super merchant: its id, its name and three boolean flags.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class CorporateMasterModel {

    private int superMerchantId;
    /**
     * The flags are primitive booleans, so an unset value reads as false; MahindraReqModel carries
     * customerFlag and agentFlag as int instead, so copying across needs a conversion.
     */
    private boolean iciciClientFlag;
    private boolean customerFlag;
    private boolean agentFlag;
    private String superMerchantName;

    public int getSuperMerchantId() {
        return superMerchantId;
    }

    public boolean isIciciClientFlag() {
        return iciciClientFlag;
    }

    public boolean isCustomerFlag() {
        return customerFlag;
    }

    public boolean isAgentFlag() {
        return agentFlag;
    }

    public String getSuperMerchantName() {
        return superMerchantName;
    }
}
