/*
 * Holds the result of a Tata Capital payment post: drop amount, transaction timestamp, stop id,
 * deposit slip number and merchant transaction id. All of them can only be read.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class TataCapitalPostPaymentRespModel {

    /**
     * A boxed Double, so it can be null.
     */
    private Double dropAmount;
    private String transactionTimestamp;
    private String stopId;
    private String depositeSlipNumber;
    private String merchantTxnId;

    public Double getDropAmount() {
        return dropAmount;
    }

    public String getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public String getStopId() {
        return stopId;
    }

    public String getDepositeSlipNumber() {
        return depositeSlipNumber;
    }

    public String getMerchantTxnId() {
        return merchantTxnId;
    }
}
