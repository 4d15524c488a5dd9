/*
 * Builds a customer request from a groupID and an SFOCode, and both can only be set.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SvatantraCustomerRequest {

    private String groupID;
    private String SFOCode;

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setSFOCode(String SFOCode) {
        this.SFOCode = SFOCode;
    }
}
