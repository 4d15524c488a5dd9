/*
 * Holds only a token number, which can be set but not read back.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SvatantraAgentReqModel {

    private String tokenNumber;

    public void setTokenNumber(String tokenNumber) {
        this.tokenNumber = tokenNumber;
    }
}
