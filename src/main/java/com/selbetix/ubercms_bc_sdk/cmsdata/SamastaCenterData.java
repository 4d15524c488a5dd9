/*
 * One client's row for a centre: an entered amount, a total amount, client id, loan series, name
 * and a checked mark.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SamastaCenterData {

    /**
     * Both amounts are Strings, so they must be parsed before arithmetic; userAmt can be
     * overwritten through setUserAmt, but totalAmount has no setter.
     */
    private String userAmt;
    private String totalAmount;
    private String clientId;
    private String loanSeries;
    private String name;
    /**
     * checked can be set but has no getter, so its value cannot be read through this class.
     */
    private boolean checked;

    public String getUserAmt() {
        return userAmt;
    }

    public void setUserAmt(String userAmt) {
        this.userAmt = userAmt;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getClientId() {
        return clientId;
    }

    public String getLoanSeries() {
        return loanSeries;
    }

    public String getName() {
        return name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
