package com.selbetix.ubercms_bc_sdk.cmsdata;

/**
 * None of the fields has a getter, so nothing in this class reads the copied values back.
 */
public class SamastaCenterSubmitData {

    private String centerId;
    private String clientId;
    private String loanSeries;
    private String name;
    private String totalAmount;
    private String paidAmount;

    /**
     * The checked centre row as sent with the payment: the amount paid is the one the user
     * entered for the row.
     */
    public SamastaCenterSubmitData(SamastaCenterData data, String centerId) {
        // centerId comes from the caller rather than the row, so every row in one submission can
        // carry the same centre.
        this.centerId = centerId;
        this.clientId = data.getClientId();
        this.loanSeries = data.getLoanSeries();
        this.name = data.getName();
        this.totalAmount = data.getTotalAmount();
        // paidAmount is the row's user amount, not its total. The two can differ.
        this.paidAmount = data.getUserAmt();
    }
}
