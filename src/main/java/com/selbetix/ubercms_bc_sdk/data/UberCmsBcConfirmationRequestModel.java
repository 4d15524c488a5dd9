package com.selbetix.ubercms_bc_sdk.data;

public class UberCmsBcConfirmationRequestModel {

    private int confirmationFlag;
    private String referenceId;
    private String confirmationRemarks;

    public void setConfirmationFlag(int confirmationFlag) {
        this.confirmationFlag = confirmationFlag;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setConfirmationRemarks(String confirmationRemarks) {
        this.confirmationRemarks = confirmationRemarks;
    }
}
