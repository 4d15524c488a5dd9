/*
 * Reply carrying a flag, a message, a status code and a list of CorporateMasterModel entries.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

import java.util.List;

public class CorporateMasterResponse {

    private boolean status;
    private List<CorporateMasterModel> data;
    private String message;
    /**
     * statusCode has no getter and shows only through toString.
     */
    private long statusCode;

    public boolean isStatus() {
        return status;
    }

    public List<CorporateMasterModel> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, but each entry shows in Object's default form
        // because CorporateMasterModel lacks an override; a null list prints as null.
        return "CorporateMasterResponse{" + "status=" + status + ", " + "statusCode=" + statusCode + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
