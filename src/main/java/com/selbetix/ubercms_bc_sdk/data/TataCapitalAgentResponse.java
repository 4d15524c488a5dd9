/*
 * Envelope whose data is a TataInitiatePaymentRequestModel; statusCode has no getter and is read
 * only by toString.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class TataCapitalAgentResponse {

    private boolean status;
    private TataInitiatePaymentRequestModel data;
    private String message;
    private long statusCode;

    public boolean isStatus() {
        return status;
    }

    public TataInitiatePaymentRequestModel getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "TataCapitalAgentResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
