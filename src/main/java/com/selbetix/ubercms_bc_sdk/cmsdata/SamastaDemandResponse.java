/*
 * Holds a reply that carries a list of SamastaDemandData rows, a success flag, a numeric status
 * code and a message. It is filled from outside, because only getters are declared.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

import java.util.List;

public class SamastaDemandResponse {

    private boolean status;
    private long statusCode;
    private String message;
    private List<SamastaDemandData> data;

    public boolean isStatus() {
        return status;
    }

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public List<SamastaDemandData> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Gives status, code and message first, then the data list through the list's own
        // toString.
        return "SamastaDemandResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
