/*
 * Holds the reply to an agent drop: status, code and message, with a SvatantraAgentDropReqModel as
 * its data.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SvatantraAgentPaymentResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private SvatantraAgentDropReqModel data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public SvatantraAgentDropReqModel getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints data through SvatantraAgentDropReqModel's toString, which this document does not
        // override.
        return "SvatantraAgentPaymentResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
