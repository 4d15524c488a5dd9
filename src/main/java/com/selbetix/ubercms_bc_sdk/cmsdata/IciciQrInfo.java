/*
 * Read-only view of deposit details: a total, a count for each note denomination and for coins,
 * and the bank, account and customer codes that go with them. No setters or constructor exist, so
 * a fresh object reports zero counts and null Strings.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class IciciQrInfo {

    /**
     * totalAmount is a long here, while IciciQrInfoPostModel keeps a double; passing it to
     * setTotalAmount converts exactly for values up to 2^53, and no fractional part can be held on
     * this side.
     */
    private long totalAmount;
    /**
     * Each count is an int, so passing it to the matching IciciQrInfoPostModel setter picks the
     * int overload and avoids that class's long-to-int cast.
     */
    private int denominations10;
    private int denominations20;
    private int denominations50;
    private int denominations100;
    private int denominations200;
    private int denominations500;
    private int denominations2000;
    private int denominationsCoins;
    private String bank;
    /**
     * stopID and the code fields are Strings whose getters match IciciQrInfoPostModel's setter
     * names, so each maps one to one onto that class.
     */
    private String stopID;
    private String divisionCode;
    private String subCustCode;
    private String depositSlipNumber;
    private String custCode;
    private String hierarchyCode;
    private String accountNumber;

    public long getTotalAmount() {
        return totalAmount;
    }

    public int getDenominations10() {
        return denominations10;
    }

    public int getDenominations20() {
        return denominations20;
    }

    public int getDenominations50() {
        return denominations50;
    }

    public int getDenominations100() {
        return denominations100;
    }

    public int getDenominations200() {
        return denominations200;
    }

    public int getDenominations500() {
        return denominations500;
    }

    public int getDenominations2000() {
        return denominations2000;
    }

    public int getDenominationsCoins() {
        return denominationsCoins;
    }

    public String getBank() {
        return bank;
    }

    public String getStopID() {
        return stopID;
    }

    public String getDivisionCode() {
        return divisionCode;
    }

    public String getSubCustCode() {
        return subCustCode;
    }

    public String getDepositSlipNumber() {
        return depositSlipNumber;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getHierarchyCode() {
        return hierarchyCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
