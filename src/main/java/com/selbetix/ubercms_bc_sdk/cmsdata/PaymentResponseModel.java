/*
 * Read-only receipt details for a payment: drop amount, collector and agent ids, super-merchant
 * and customer names, a timestamp and two transaction ids.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class PaymentResponseModel {

    /**
     * dropAmount is a boxed Double and may be null; assigning it to a double unboxes it and throws
     * NullPointerException in that case, so check it before use.
     */
    private Double dropAmount;
    private String bcLoginId;
    private String superMerchantName;
    private String agentLoginId;
    /**
     * The timestamp is kept as a String, with no parsing in this class.
     */
    private String transactionTimestamp;
    private String fingpayTransactionId;
    private String customerName;
    private String merchantTxnId;

    public Double getDropAmount() {
        return dropAmount;
    }

    public String getBcLoginId() {
        return bcLoginId;
    }

    public String getSuperMerchantName() {
        return superMerchantName;
    }

    public String getAgentLoginId() {
        return agentLoginId;
    }

    public String getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public String getFingpayTransactionId() {
        return fingpayTransactionId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMerchantTxnId() {
        return merchantTxnId;
    }
}
