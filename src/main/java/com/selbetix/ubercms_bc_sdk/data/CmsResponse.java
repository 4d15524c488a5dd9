/*
 * Envelope of a cash-collection reply: status flag, numeric statusCode, message and a
 * CmsResponseModel as data, all of which toString prints.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class CmsResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private CmsResponseModel data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public CmsResponseModel getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CmsResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
