/*
 * Holds one customer row for an agent drop. The two amounts are primitives that default to 0.0.
 * primaryId is a boxed Integer with no setter, so it can be null.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SvatantraDemandData {

    private double paidAmount;
    private double totalDemandAmount;
    private String userName;
    private Integer primaryId;

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setTotalDemandAmount(double totalDemandAmount) {
        this.totalDemandAmount = totalDemandAmount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getPrimaryId() {
        return primaryId;
    }
}
