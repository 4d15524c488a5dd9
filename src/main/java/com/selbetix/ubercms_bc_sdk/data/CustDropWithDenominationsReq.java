/*
 * Request for a customer cash drop broken down by notes. It carries the loan account, the BC login
 * id and location, the corporate id, mobile number, email, the customer's dues data, the
 * denominations and the drop amount. Only pGSCustData and fingpayTxnId can be read back from it.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class CustDropWithDenominationsReq {

    private String loanAccountNumber;
    private String bcLoginId;
    private Double bcLatitude;
    private Double bcLongitude;
    private int corporateSuperMerchantId;
    private String mobileNumber;
    /**
     * The setter stores the caller's PGSCustData reference, so later changes to that object show
     * through getpGSCustData.
     */
    private PGSCustData pGSCustData;
    private String emialId;
    private GenericQrDenominations genericQrDenominations;
    /**
     * fingpayTxnId has a getter but no setter, so it stays null unless code writes the field
     * directly.
     */
    private String fingpayTxnId;
    /**
     * A primitive double, so dropAmount reads 0.0 until set, unlike the boxed coordinates, which
     * stay null.
     */
    private double dropAmount;

    public void setLoanAccountNumber(String loanAccountNumber) {
        this.loanAccountNumber = loanAccountNumber;
    }

    public void setBcLoginId(String bcLoginId) {
        this.bcLoginId = bcLoginId;
    }

    public void setBcLatitude(Double bcLatitude) {
        this.bcLatitude = bcLatitude;
    }

    public void setBcLongitude(Double bcLongitude) {
        this.bcLongitude = bcLongitude;
    }

    public void setCorporateSuperMerchantId(int corporateSuperMerchantId) {
        this.corporateSuperMerchantId = corporateSuperMerchantId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public PGSCustData getpGSCustData() {
        return pGSCustData;
    }

    public void setpGSCustData(PGSCustData pGSCustData) {
        this.pGSCustData = pGSCustData;
    }

    public void setEmialId(String emialId) {
        this.emialId = emialId;
    }

    public void setGenericQrDenominations(GenericQrDenominations genericQrDenominations) {
        this.genericQrDenominations = genericQrDenominations;
    }

    public String getFingpayTxnId() {
        return fingpayTxnId;
    }

    public void setDropAmount(double dropAmount) {
        this.dropAmount = dropAmount;
    }
}
