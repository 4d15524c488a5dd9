/*
 * Reply holding only a success flag, a message and a status code.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class AddResponse {

    private boolean status;
    private String message;
    /**
     * statusCode has no getter; its value is visible only through toString.
     */
    private long statusCode;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AddResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + "}";
    }
}
