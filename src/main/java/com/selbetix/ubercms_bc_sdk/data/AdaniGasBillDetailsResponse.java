/*
 * Read-only bill record for a gas customer, carried as the data of AdaniResponse. Every value,
 * amounts and dates included, is a String, so callers must parse amounts themselves. With no
 * setters or constructor, fields are filled only by code that writes them directly, and any field
 * left unfilled stays null.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class AdaniGasBillDetailsResponse {

    private String customerId;
    private String fpPkId;
    private String email_ID;
    private String bill_No;
    private String bill_Date;
    private String due_Date;
    /**
     * amount and current_Outstanding_Amount are separate strings; nothing here relates the two or
     * checks that either is numeric.
     */
    private String amount;
    private String current_Outstanding_Amount;
    private String partner_Type;
    private String msg_Flag;
    private String message;
    private String time_diff;
    private String name;

    public String getCustomerId() {
        return customerId;
    }

    public String getFpPkId() {
        return fpPkId;
    }

    public String getEmail_ID() {
        return email_ID;
    }

    public String getBill_No() {
        return bill_No;
    }

    public String getBill_Date() {
        return bill_Date;
    }

    public String getDue_Date() {
        return due_Date;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrent_Outstanding_Amount() {
        return current_Outstanding_Amount;
    }

    public String getPartner_Type() {
        return partner_Type;
    }

    public String getMsg_Flag() {
        return msg_Flag;
    }

    public String getMessage() {
        return message;
    }

    public String getTime_diff() {
        return time_diff;
    }

    public String getName() {
        return name;
    }
}
