package com.selbetix.ubercms_bc_sdk.data;

public class BcCashDepositionBankResponse {

    private Double amount;

    public Double getAmount() {
        return amount;
    }
}
