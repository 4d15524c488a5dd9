/*
 * Read-only customer and dues details; the three amounts (totOver, instOver, penalOver) are
 * Strings that callers must parse before arithmetic.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class BajajCustomerResponseModel {

    private String applId;
    private String totOver;
    private String custId;
    /**
     * bflId is boxed and may be null; it matches the Integer parameter of
     * PaymentReqModel.setBflId, so it can be passed on without unboxing, which would throw
     * NullPointerException on null.
     */
    private Integer bflId;
    private String custName;
    private String instOver;
    private String penalOver;

    public String getApplId() {
        return applId;
    }

    public String getTotOver() {
        return totOver;
    }

    public String getCustId() {
        return custId;
    }

    public Integer getBflId() {
        return bflId;
    }

    public String getCustName() {
        return custName;
    }

    public String getInstOver() {
        return instOver;
    }

    public String getPenalOver() {
        return penalOver;
    }
}
