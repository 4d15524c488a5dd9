/*
 * Payload of a cash deposit reply: the amount as a boxed Double that may be null, plus transaction
 * id and timestamp strings.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class BcCashDepositionBankResponse {

    private Double amount;
    private String merchantTxnId;
    private String transactionTimestamp;

    public Double getAmount() {
        return amount;
    }

    public String getMerchantTxnId() {
        return merchantTxnId;
    }

    public String getTransactionTimestamp() {
        return transactionTimestamp;
    }
}
