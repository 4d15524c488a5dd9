/*
 * Reply to an agent lookup carrying a flag, a status code, a message and a
 * MidlandAgentResponseModel.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class MidlandAgentResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private MidlandAgentResponseModel data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public MidlandAgentResponseModel getData() {
        return data;
    }

    @Override
    public String toString() {
        // MidlandAgentResponseModel has no toString override, so data prints as class name and
        // hash, or as null when absent.
        return "MidlandAgentResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
