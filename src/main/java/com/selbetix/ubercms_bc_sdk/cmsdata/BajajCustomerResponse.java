/*
 * Reply to a customer lookup, holding a flag, status code, message and a
 * BajajCustomerResponseModel, with getters only.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class BajajCustomerResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private BajajCustomerResponseModel data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public BajajCustomerResponseModel getData() {
        return data;
    }

    @Override
    public String toString() {
        // data prints in Object's default form since BajajCustomerResponseModel does not override
        // toString; null fields print as null.
        return "BajajCustomerResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
