/*
 * Envelope for replies with no payload: status flag, message and numeric statusCode, all printed
 * by toString.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class GeneralResponse {

    private boolean status;
    private String message;
    private long statusCode;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public long getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "GeneralResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + "}";
    }
}
