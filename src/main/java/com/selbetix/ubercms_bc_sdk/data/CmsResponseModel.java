/*
 * Payload of CmsResponse, with its own String statusCode separate from the envelope's long
 * statusCode, a drop amount that may be null, and transaction id and timestamp.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class CmsResponseModel {

    private String statusCode;
    private Double dropAmount;
    private String merchantTxnId;
    private String transactionTimestamp;

    public String getStatusCode() {
        return statusCode;
    }

    public Double getDropAmount() {
        return dropAmount;
    }

    public String getMerchantTxnId() {
        return merchantTxnId;
    }

    public String getTransactionTimestamp() {
        return transactionTimestamp;
    }
}
