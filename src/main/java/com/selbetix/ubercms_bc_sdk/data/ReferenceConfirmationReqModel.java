/*
 * Holds the fields of a reference-confirmation request: mobile number, genuine and fake
 * denomination models, lists of mutilated and fake note entries, an external transaction id and a
 * reference id. Each field can only be set. Each setter stores the reference it is given, so the
 * two lists stay the caller's own objects.
 */
package com.selbetix.ubercms_bc_sdk.data;

import java.util.List;

public class ReferenceConfirmationReqModel {

    private String mobileNumber;
    private UberCmsDenominationsModel denominations;
    /**
     * The caller's list object itself, not a copy, so later changes the caller makes to it show up
     * here.
     */
    private List<String> mutilatedNotesList;
    private List<String> fakeNotesList;
    /**
     * Kept separately from the plain fakeNotesList, so fake notes can be described both as raw
     * entries and as denomination counts.
     */
    private UberCmsFakeDenominationsModel fakeDenominations;
    private String fingpayTransactionId;
    private String referenceId;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setDenominations(UberCmsDenominationsModel denominations) {
        this.denominations = denominations;
    }

    public void setMutilatedNotesList(List<String> mutilatedNotesList) {
        this.mutilatedNotesList = mutilatedNotesList;
    }

    public void setFakeNotesList(List<String> fakeNotesList) {
        this.fakeNotesList = fakeNotesList;
    }

    public void setFakeDenominations(UberCmsFakeDenominationsModel fakeDenominations) {
        this.fakeDenominations = fakeDenominations;
    }

    public void setFingpayTransactionId(String fingpayTransactionId) {
        this.fingpayTransactionId = fingpayTransactionId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }
}
