/*
 * Customer dues record, Serializable so it can be written as a Java object stream along with its
 * fields. Outstanding amounts arrive as Strings with getters only, while paid amounts are doubles
 * with setters.
 */
package com.selbetix.ubercms_bc_sdk.data;

import java.io.Serializable;

public class PGSCustData implements Serializable {

    private String customerName;
    private double paidOdAmount;
    private double paidOdCharges;
    /**
     * totalPaidAmount is set on its own; nothing here sums paidOdAmount and paidOdCharges into it.
     */
    private double totalPaidAmount;
    /**
     * odAmount is public as well as having a getter, so any code can change it directly.
     */
    public String odAmount;
    private String odCharges;

    public String getCustomerName() {
        return customerName;
    }

    public void setPaidOdAmount(double paidOdAmount) {
        this.paidOdAmount = paidOdAmount;
    }

    public void setPaidOdCharges(double paidOdCharges) {
        this.paidOdCharges = paidOdCharges;
    }

    public double getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public void setTotalPaidAmount(double totalPaidAmount) {
        this.totalPaidAmount = totalPaidAmount;
    }

    public String getOdAmount() {
        return odAmount;
    }

    public String getOdCharges() {
        return odCharges;
    }
}
