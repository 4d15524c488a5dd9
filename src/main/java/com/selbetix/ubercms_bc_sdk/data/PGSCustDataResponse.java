/*
 * Envelope of a customer-dues reply: status flag, numeric statusCode, message and a PGSCustData as
 * data, which stays null unless filled.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class PGSCustDataResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private PGSCustData data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public PGSCustData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PGSCustDataResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
