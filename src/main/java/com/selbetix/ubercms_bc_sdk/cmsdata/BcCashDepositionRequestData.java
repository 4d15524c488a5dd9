/*
 * Write-only holder for a cash deposit request: merchant, date, amount, slip number, stop,
 * customer, hierarchy and retailer codes, the depositor's phone and the denomination breakdown,
 * each set through its own setter.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class BcCashDepositionRequestData {

    /**
     * merchantId is a boxed Integer and stays null if never set, while amount is a primitive
     * double that stays 0.0.
     */
    private Integer merchantId;
    private String transactionDate;
    private double amount;
    private String depositSlipNumber;
    private String stopId;
    private String customerCode;
    private String hierarchyCode;
    /**
     * The denominations are held as one String rather than a list, so the caller formats them
     * before calling setDenominationDetails.
     */
    private String denominationDetails;
    private String depositorMobileNumber;
    private String retailerCode;

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * The date is kept as a String; this class applies no format or check to it.
     */
    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDepositSlipNumber(String depositSlipNumber) {
        this.depositSlipNumber = depositSlipNumber;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setHierarchyCode(String hierarchyCode) {
        this.hierarchyCode = hierarchyCode;
    }

    public void setDenominationDetails(String denominationDetails) {
        this.denominationDetails = denominationDetails;
    }

    public void setDepositorMobileNumber(String depositorMobileNumber) {
        this.depositorMobileNumber = depositorMobileNumber;
    }

    public void setRetailerCode(String retailerCode) {
        this.retailerCode = retailerCode;
    }
}
