/*
 * Holds a Svatantra agent drop: the agent login id, token number, amount, BC identity and
 * location, a date, and a list of SvatantraDemandData rows. SvatantraAgentPaymentResponse also
 * carries this type as its data. That lets fingpayTransactionId, which has no setter, be read from
 * a reply.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

import java.util.List;

public class SvatantraAgentDropReqModel {

    private String agentLoginId;
    /**
     * A primitive double that defaults to 0.0. The class does not check it against the sum of the
     * rows' paidAmount values.
     */
    private double amount;
    private String mobileNumber;
    private Double bcLatitude;
    private Double bcLongitude;
    private String bcLoginId;
    private String tokenNumber;
    private int corporateSuperMerchantId;
    /**
     * Can be read back through getCustomerLoanDataList, so the list a caller passes in stays
     * reachable from this object.
     */
    private List<SvatantraDemandData> customerLoanDataList;
    private String date;
    /**
     * Has a getter but no setter, so it holds a value only when the object is filled from outside
     * its own methods.
     */
    private String fingpayTransactionId;

    public void setAgentLoginId(String agentLoginId) {
        this.agentLoginId = agentLoginId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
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

    public void setTokenNumber(String tokenNumber) {
        this.tokenNumber = tokenNumber;
    }

    public void setCorporateSuperMerchantId(int corporateSuperMerchantId) {
        this.corporateSuperMerchantId = corporateSuperMerchantId;
    }

    public List<SvatantraDemandData> getCustomerLoanDataList() {
        return customerLoanDataList;
    }

    public void setCustomerLoanDataList(List<SvatantraDemandData> customerLoanDataList) {
        this.customerLoanDataList = customerLoanDataList;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFingpayTransactionId() {
        return fingpayTransactionId;
    }
}
