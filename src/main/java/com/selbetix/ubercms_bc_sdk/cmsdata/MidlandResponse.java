/*
 * Reply whose data is a single SamastaDemandData, alongside a flag, a status code and a message,
 * all read through getters.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class MidlandResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private SamastaDemandData data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public SamastaDemandData getData() {
        return data;
    }

    @Override
    public String toString() {
        // data is appended through its own toString; a null message or data prints as null.
        return "MidlandResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
