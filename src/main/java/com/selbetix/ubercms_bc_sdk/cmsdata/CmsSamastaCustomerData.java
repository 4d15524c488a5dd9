/*
 * Groups one customer's code and name with that customer's list of SamastaDemandData loans, with a
 * getter and a setter for each value.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

import java.util.List;

public class CmsSamastaCustomerData {

    private String customerCode;
    private List<SamastaDemandData> loanList;
    private String customerName;

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public List<SamastaDemandData> getLoanList() {
        return loanList;
    }

    /**
     * Stores the given list by reference, so later changes made through the caller's reference or
     * through getLoanList show in this object; null is kept as is.
     */
    public void setLoanList(List<SamastaDemandData> loanList) {
        this.loanList = loanList;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
