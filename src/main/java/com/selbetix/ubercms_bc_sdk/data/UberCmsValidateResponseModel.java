package com.selbetix.ubercms_bc_sdk.data;

public class UberCmsValidateResponseModel {

    private String name;
    private double dropAmount;
    private String mobileNumber;
    private String fingPayTransactionId;
    private String referenceId;

    public String getName() {
        return name;
    }

    public double getDropAmount() {
        return dropAmount;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getFingPayTransactionId() {
        return fingPayTransactionId;
    }

    public String getReferenceId() {
        return referenceId;
    }
}
