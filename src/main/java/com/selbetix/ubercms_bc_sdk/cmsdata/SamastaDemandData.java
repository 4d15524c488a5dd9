/*
 * Holds one customer loan row for a Samasta demand: group and customer identity, loan account,
 * branch code and three amounts. SamastaDemandResponse returns a list of these rows.
 * SamastaPaymentReqModel sends them back, either as the customerData list or as the single
 * customerLoanData. Every field has a getter and a setter, so a screen can change a row it
 * received, such as its paidAmount, before sending it back.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SamastaDemandData {

    private String groupCode;
    private String groupName;
    private String customerCode;
    private String customerName;
    private String loanAccountNo;
    /**
     * The three amounts are boxed Double and stay null until they are set. Unboxing one in
     * arithmetic while it is null throws NullPointerException, so callers must check for null
     * first.
     */
    private Double totalDemandAmount;
    private Double amountToBePaid;
    private String branchCode;
    /**
     * This can be set separately from totalDemandAmount and amountToBePaid, and the class does not
     * check it against them.
     */
    private Double paidAmount;

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getLoanAccountNo() {
        return loanAccountNo;
    }

    public void setLoanAccountNo(String loanAccountNo) {
        this.loanAccountNo = loanAccountNo;
    }

    public Double getTotalDemandAmount() {
        return totalDemandAmount;
    }

    public void setTotalDemandAmount(Double totalDemandAmount) {
        this.totalDemandAmount = totalDemandAmount;
    }

    public Double getAmountToBePaid() {
        return amountToBePaid;
    }

    public void setAmountToBePaid(Double amountToBePaid) {
        this.amountToBePaid = amountToBePaid;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }
}
