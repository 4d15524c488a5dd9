/*
 * One row of a note breakdown: a denomination label, a count and a total, fixed by the constructor
 * since there are no setters.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class DenominationData {

    private String denomination;
    private int count;
    private double total;

    public DenominationData(String denomination, int count, double total) {
        this.denomination = denomination;
        this.count = count;
        // total is stored as given, not computed from count and denomination.
        this.total = total;
    }

    public String getDenomination() {
        return denomination;
    }

    public int getCount() {
        return count;
    }

    public double getTotal() {
        return total;
    }
}
