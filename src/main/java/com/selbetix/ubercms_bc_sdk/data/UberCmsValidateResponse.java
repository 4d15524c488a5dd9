package com.selbetix.ubercms_bc_sdk.data;

public class UberCmsValidateResponse {

    private boolean status;
    private long statusCode;
    private String message;
    private UberCmsValidateResponseModel data;

    public boolean isStatus() {
        return status;
    }

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public UberCmsValidateResponseModel getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UberCmsValidateResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
