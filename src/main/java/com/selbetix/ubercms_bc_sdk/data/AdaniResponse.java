/*
 * Envelope of a gas-bill reply: a status flag, a numeric statusCode, a message and the bill
 * details as data, which stays null unless filled.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class AdaniResponse {

    private boolean status;
    private AdaniGasBillDetailsResponse data;
    private long statusCode;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public AdaniGasBillDetailsResponse getData() {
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
        // data is joined through its toString, which AdaniGasBillDetailsResponse does not
        // override, so it prints as class name and hash, or "null".
        return "AdaniResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
