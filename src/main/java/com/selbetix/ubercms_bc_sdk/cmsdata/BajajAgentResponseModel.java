/*
 * Read-only agent details; agencyId is a String here, while PaymentReqModel.setAgencyId takes an
 * int, so passing it on needs parsing.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class BajajAgentResponseModel {

    private String agentId;
    private String agencyId;
    private String agencyName;

    public String getAgentId() {
        return agentId;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public String getAgencyName() {
        return agencyName;
    }
}
