package com.selbetix.ubercms_bc_sdk.data;

public class TataCapitalsDemandFetchReqModel {

    private String loanAccountNumber;
    private int isCustomer;
    private String batchId;
    private String mCollectId;
    private String mobileNumber;
    private String emailId;

    public void setLoanAccountNumber(String loanAccountNumber) {
        this.loanAccountNumber = loanAccountNumber;
    }

    public void setIsCustomer(int isCustomer) {
        this.isCustomer = isCustomer;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setmCollectId(String mCollectId) {
        this.mCollectId = mCollectId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
