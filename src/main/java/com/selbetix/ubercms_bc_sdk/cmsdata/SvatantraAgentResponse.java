/*
 * Holds the agent lookup reply: status, code, message and one SvatantraAgentRespModel as data.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SvatantraAgentResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private SvatantraAgentRespModel data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public SvatantraAgentRespModel getData() {
        return data;
    }

    @Override
    public String toString() {
        // Gives the outcome fields before the data object.
        return "SvatantraAgentResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
