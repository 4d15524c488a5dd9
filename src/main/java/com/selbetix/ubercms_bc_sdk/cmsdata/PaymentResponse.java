/*
 * Payment reply with a status code, a flag, a message and a PaymentResponseModel payload, each
 * read by a getter.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class PaymentResponse {

    private long statusCode;
    private boolean status;
    private String message;
    private PaymentResponseModel data;

    public long getStatusCode() {
        return statusCode;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public PaymentResponseModel getData() {
        return data;
    }

    @Override
    public String toString() {
        // The payload prints in Object's default class-and-hash form since PaymentResponseModel
        // has no toString override.
        return "PaymentResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
