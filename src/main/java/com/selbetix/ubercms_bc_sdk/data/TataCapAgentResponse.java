/*
 * Envelope of a Tata demand reply: status flag, numeric statusCode, message and a
 * TataCapDemandResponse as data, which prints through Object's default toString.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class TataCapAgentResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private TataCapDemandResponse data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public TataCapDemandResponse getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TataCapAgentResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
