/*
 * Holds a reply that carries a list of SamastaCenterData rows, a success flag, a numeric status
 * code and a message. Only getters are declared, so no method of this class sets these fields.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

import java.util.List;

public class SamastaCenterResponse {

    private List<SamastaCenterData> data;
    private boolean status;
    private long statusCode;
    private String message;

    public List<SamastaCenterData> getData() {
        return data;
    }

    public boolean isStatus() {
        return status;
    }

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Puts status, code and message before data, so a log line shows the outcome first. The
        // list prints through its own toString.
        return "SamastaCenterResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
