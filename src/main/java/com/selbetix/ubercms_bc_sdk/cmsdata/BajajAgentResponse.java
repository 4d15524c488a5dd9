/*
 * Reply to an agent lookup with a flag, status code, message and a BajajAgentResponseModel
 * payload, read through getters only.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class BajajAgentResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private BajajAgentResponseModel data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public BajajAgentResponseModel getData() {
        return data;
    }

    @Override
    public String toString() {
        // The payload prints in Object's default class-and-hash form because
        // BajajAgentResponseModel has no toString of its own.
        return "BajajAgentResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
