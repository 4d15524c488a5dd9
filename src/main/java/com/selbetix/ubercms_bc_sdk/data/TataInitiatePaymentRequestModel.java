package com.selbetix.ubercms_bc_sdk.data;

public class TataInitiatePaymentRequestModel {

    private int isCustomer;
    private String mobileNumber;
    private String emialId;
    private String corporateIdentifier;
    private int corporateSuperMerchantId;
    private Double bcLatitude;
    private Double bcLongitude;
    private String bcLoginId;
    private GenericQrDenominations genericQrDenominations;
    private double dropAmount;
    private TataCapDemandResponse tataCapDemandResponse;
    private String fingpayTxnId;

    public void setIsCustomer(int isCustomer) {
        this.isCustomer = isCustomer;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setEmialId(String emialId) {
        this.emialId = emialId;
    }

    public void setCorporateIdentifier(String corporateIdentifier) {
        this.corporateIdentifier = corporateIdentifier;
    }

    public void setCorporateSuperMerchantId(int corporateSuperMerchantId) {
        this.corporateSuperMerchantId = corporateSuperMerchantId;
    }

    public void setBcLatitude(Double bcLatitude) {
        this.bcLatitude = bcLatitude;
    }

    public void setBcLongitude(Double bcLongitude) {
        this.bcLongitude = bcLongitude;
    }

    public void setBcLoginId(String bcLoginId) {
        this.bcLoginId = bcLoginId;
    }

    public void setGenericQrDenominations(GenericQrDenominations genericQrDenominations) {
        this.genericQrDenominations = genericQrDenominations;
    }

    public void setDropAmount(double dropAmount) {
        this.dropAmount = dropAmount;
    }

    public void setTataCapDemandResponse(TataCapDemandResponse tataCapDemandResponse) {
        this.tataCapDemandResponse = tataCapDemandResponse;
    }

    public String getFingpayTxnId() {
        return fingpayTxnId;
    }
}
