/*
 * Holds the payment post reply: a status, a code, a message and a TataCapitalPostPaymentRespModel
 * as data.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class TataCapitalPostPaymentResponse {

    private boolean status;
    private TataCapitalPostPaymentRespModel data;
    private String message;
    private long statusCode;

    public boolean isStatus() {
        return status;
    }

    public TataCapitalPostPaymentRespModel getData() {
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
        // Prints the outcome fields before the data object.
        return "TataCapitalPostPaymentResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
