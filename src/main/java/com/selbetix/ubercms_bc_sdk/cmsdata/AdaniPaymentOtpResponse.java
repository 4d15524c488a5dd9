/*
 * Carries the reply to an OTP payment call: a success flag, a numeric status code, a message and
 * an AdaniPaymentOtpResponseModel payload, all read through getters only.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class AdaniPaymentOtpResponse {

    private AdaniPaymentOtpResponseModel data;
    private long statusCode;
    private String message;
    private boolean status;

    public AdaniPaymentOtpResponseModel getData() {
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
        // The nested data prints in Object's default class-and-hash form because
        // AdaniPaymentOtpResponseModel does not override toString; a null message or data prints
        // as null.
        return "AdaniPaymentOtpResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
