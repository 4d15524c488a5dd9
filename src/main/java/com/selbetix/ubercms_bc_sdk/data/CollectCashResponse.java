/*
 * Envelope of a collect-cash reply: status flag, numeric statusCode, message and a
 * CollectCashResponseModel as data.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class CollectCashResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private CollectCashResponseModel data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public CollectCashResponseModel getData() {
        return data;
    }

    @Override
    public String toString() {
        // data has no toString override, so it prints as class name and hash, or "null".
        return "CollectCashResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
