/*
 * Holds a customer demand row in a Svatantra group reply. Only primaryId and collectedAmount can
 * be set. A screen can record what it collected in a row and then send the rows as
 * requestedCustomersData in SvatantraPaymentRequestFromDeviceDataModel.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class SvatantraDemandFetchResponseModel {

    private String branchName;
    private Integer primaryId;
    private String groupName;
    /**
     * Boxed values, so demandAmount and collectedAmount can be null and must be checked before
     * unboxing.
     */
    private Double demandAmount;
    private Double collectedAmount;
    private String custName;
    private String groupCode;

    public String getBranchName() {
        return branchName;
    }

    public void setPrimaryId(Integer primaryId) {
        this.primaryId = primaryId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Double getDemandAmount() {
        return demandAmount;
    }

    public Double getCollectedAmount() {
        return collectedAmount;
    }

    public void setCollectedAmount(Double collectedAmount) {
        this.collectedAmount = collectedAmount;
    }

    public String getCustName() {
        return custName;
    }

    public String getGroupCode() {
        return groupCode;
    }
}
