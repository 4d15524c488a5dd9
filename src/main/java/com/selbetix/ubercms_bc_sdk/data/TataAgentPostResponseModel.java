/*
 * Payload of a Tata agent payment confirmation: drop amount (boxed, may be null), timestamp, agent
 * login id, application id and merchant transaction id.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class TataAgentPostResponseModel {

    private Double dropAmount;
    private String transactionTimestamp;
    private String agentLoginId;
    private String applId;
    private String merchantTxnId;

    public Double getDropAmount() {
        return dropAmount;
    }

    public String getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public String getAgentLoginId() {
        return agentLoginId;
    }

    public String getApplId() {
        return applId;
    }

    public String getMerchantTxnId() {
        return merchantTxnId;
    }
}
