/*
 * Holds the QR lookup reply: a status, a code, a message and a TataCapitalQrResponseModel as data.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class TataCapitalQrResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private TataCapitalQrResponseModel data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public TataCapitalQrResponseModel getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints the outcome fields before the data object.
        return "TataCapitalQrResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
