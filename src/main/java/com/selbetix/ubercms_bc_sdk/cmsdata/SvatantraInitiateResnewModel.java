/*
 * Holds an initiate reply whose data is a SvatantraPaymentRequestFromDeviceDataModel. status has
 * no getter, so toString is the only member that reads it.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SvatantraInitiateResnewModel {

    private SvatantraPaymentRequestFromDeviceDataModel data;
    private long statusCode;
    private String message;
    private boolean status;

    public SvatantraPaymentRequestFromDeviceDataModel getData() {
        return data;
    }

    public long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Prints status even though no getter exposes it.
        return "SvatantraInitiateResnewModel{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
