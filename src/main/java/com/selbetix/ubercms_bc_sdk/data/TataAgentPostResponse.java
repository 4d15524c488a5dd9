/*
 * Envelope of a Tata agent payment confirmation: status flag, numeric statusCode, message and a
 * TataAgentPostResponseModel as data.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class TataAgentPostResponse {

    private boolean status;
    private TataAgentPostResponseModel data;
    private String message;
    private long statusCode;

    public boolean isStatus() {
        return status;
    }

    public TataAgentPostResponseModel getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public long getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "TataAgentPostResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
