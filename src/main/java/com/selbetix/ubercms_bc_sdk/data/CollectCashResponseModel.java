/*
 * Payload of CollectCashResponse; amount is a primitive double, so it reads 0.0 when absent.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class CollectCashResponseModel {

    private double amount;

    public double getAmount() {
        return amount;
    }
}
