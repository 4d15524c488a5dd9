/*
 * Envelope of a cash deposit reply: status flag, numeric statusCode, message and a
 * BcCashDepositionBankResponse as data.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class CashDepositResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private BcCashDepositionBankResponse data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public BcCashDepositionBankResponse getData() {
        return data;
    }

    @Override
    public String toString() {
        // The payload class has no toString of its own, so data prints as class name and hash, or
        // "null" when absent.
        return "CashDepositResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
