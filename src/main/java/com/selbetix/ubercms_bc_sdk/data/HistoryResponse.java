/*
 * Envelope for a list of pending requests: status, message, statusCode and a List of
 * UberCmsBcPedingReqResponseModel as data. statusCode has no getter, so only toString exposes it.
 */
package com.selbetix.ubercms_bc_sdk.data;

import java.util.List;

public class HistoryResponse {

    private boolean status;
    private List<UberCmsBcPedingReqResponseModel> data;
    private String message;
    private long statusCode;

    public boolean isStatus() {
        return status;
    }

    public List<UberCmsBcPedingReqResponseModel> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "HistoryResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
