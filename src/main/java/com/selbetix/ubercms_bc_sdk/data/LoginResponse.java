/*
 * Sign-in reply: status, message and a MerchantLoginData carrying the merchant id. statusCode has
 * no getter and is read only by toString.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class LoginResponse {

    private boolean status;
    private MerchantLoginData data;
    private String message;
    private long statusCode;

    public boolean isStatus() {
        return status;
    }

    public MerchantLoginData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoginResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
