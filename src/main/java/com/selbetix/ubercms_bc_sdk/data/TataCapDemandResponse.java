/*
 * Demand summary: a total amount and receipt count, both boxed and able to be null, plus a
 * transaction reference number.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class TataCapDemandResponse {

    private Double totalAmount;
    private Integer numberOfReceipts;
    private String txnRefNum;

    public Double getTotalAmount() {
        return totalAmount;
    }

    public Integer getNumberOfReceipts() {
        return numberOfReceipts;
    }

    public String getTxnRefNum() {
        return txnRefNum;
    }
}
