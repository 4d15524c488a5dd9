/*
 * Holds a group reply whose data is a list of SvatantraDemandFetchResponseModel rows, with a
 * status, a code and a message.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

import java.util.List;

public class SvatantraGroupNewResponse {

    private long statusCode;
    private String message;
    private boolean status;
    private List<SvatantraDemandFetchResponseModel> data;

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public List<SvatantraDemandFetchResponseModel> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Gives the outcome before the data list.
        return "SvatantraGroupNewResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
