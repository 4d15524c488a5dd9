/*
 * Holds an agent's amount, user id and user name from SvatantraAgentResponse. The amount is a
 * primitive that defaults to 0.0.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SvatantraAgentRespModel {

    private double amount;
    private String userId;
    private String userName;

    public double getAmount() {
        return amount;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
