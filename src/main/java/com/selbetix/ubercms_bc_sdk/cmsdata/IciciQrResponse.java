/*
 * Reply to a QR post that returns an IciciQrPostModel as data, together with a flag, a status code
 * and a message.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class IciciQrResponse {

    private IciciQrPostModel data;
    private long statusCode;
    private String message;
    private boolean status;

    public IciciQrPostModel getData() {
        return data;
    }

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    @Override
    public String toString() {
        // data prints in Object's default form since IciciQrPostModel has no toString override;
        // null prints as null.
        return "IciciQrResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
