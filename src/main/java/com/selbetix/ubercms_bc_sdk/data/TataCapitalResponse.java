package com.selbetix.ubercms_bc_sdk.data;

public class TataCapitalResponse {

    private boolean status;
    private CustDropWithDenominationsReq data;
    private String message;
    private long statusCode;

    public boolean isStatus() {
        return status;
    }

    public CustDropWithDenominationsReq getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "TataCapitalResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
