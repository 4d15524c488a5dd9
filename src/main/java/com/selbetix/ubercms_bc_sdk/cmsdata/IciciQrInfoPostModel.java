/*
 * Mutable deposit details sent with a QR record: stop id, total, per-denomination counts, and the
 * bank, division, customer, hierarchy and account codes. Each count has both an int and a long
 * setter while its getter returns int, so every count is stored in 32 bits whatever width the
 * caller holds. The bank and code fields have setters only, while stopID, the total and the counts
 * can also be read back.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class IciciQrInfoPostModel {

    private String stopID;
    /**
     * A double, so a fractional total such as 1250.5 is kept, unlike the long total in
     * IciciQrInfo.
     */
    private double totalAmount;
    private int denominations2000;
    private int denominations500;
    private int denominations200;
    private int denominations100;
    private int denominations50;
    private int denominations20;
    private int denominations10;
    private int denominationsCoins;
    private String bank;
    private String divisionCode;
    private String subCustCode;
    private String depositSlipNumber;
    private String custCode;
    private String hierarchyCode;
    private String accountNumber;

    public String getStopID() {
        return stopID;
    }

    public void setStopID(String stopID) {
        this.stopID = stopID;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns the stored int, so a value read back after the long setter shows the narrowed count,
     * not the original long.
     */
    public int getDenominations2000() {
        return denominations2000;
    }

    public void setDenominations2000(int denominations2000) {
        this.denominations2000 = denominations2000;
    }

    /**
     * Narrows by a plain cast that keeps only the low 32 bits: 5L becomes 5, but 3000000000L
     * becomes -1294967296 and 4294967297L becomes 1, with no exception thrown. Java picks this
     * overload for long arguments and the int one for int arguments.
     */
    public void setDenominations2000(long denominations2000) {
        this.denominations2000 = (int) denominations2000;
    }

    public int getDenominations500() {
        return denominations500;
    }

    public void setDenominations500(int denominations500) {
        this.denominations500 = denominations500;
    }

    /**
     * Same narrowing cast as the 2000 count; a long within the int range is stored unchanged.
     */
    public void setDenominations500(long denominations500) {
        this.denominations500 = (int) denominations500;
    }

    public int getDenominations200() {
        return denominations200;
    }

    public void setDenominations200(int denominations200) {
        this.denominations200 = denominations200;
    }

    public void setDenominations200(long denominations200) {
        this.denominations200 = (int) denominations200;
    }

    public int getDenominations100() {
        return denominations100;
    }

    public void setDenominations100(int denominations100) {
        this.denominations100 = denominations100;
    }

    public void setDenominations100(long denominations100) {
        this.denominations100 = (int) denominations100;
    }

    public int getDenominations50() {
        return denominations50;
    }

    public void setDenominations50(int denominations50) {
        this.denominations50 = denominations50;
    }

    public void setDenominations50(long denominations50) {
        this.denominations50 = (int) denominations50;
    }

    public int getDenominations20() {
        return denominations20;
    }

    public void setDenominations20(int denominations20) {
        this.denominations20 = denominations20;
    }

    public void setDenominations20(long denominations20) {
        this.denominations20 = (int) denominations20;
    }

    public int getDenominations10() {
        return denominations10;
    }

    public void setDenominations10(int denominations10) {
        this.denominations10 = denominations10;
    }

    public void setDenominations10(long denominations10) {
        this.denominations10 = (int) denominations10;
    }

    public int getDenominationsCoins() {
        return denominationsCoins;
    }

    public void setDenominationsCoins(int denominationsCoins) {
        this.denominationsCoins = denominationsCoins;
    }

    public void setDenominationsCoins(long denominationsCoins) {
        this.denominationsCoins = (int) denominationsCoins;
    }

    /**
     * Once set, the bank and the code fields cannot be read back from this object, so keep the
     * source values if they are needed later.
     */
    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public void setSubCustCode(String subCustCode) {
        this.subCustCode = subCustCode;
    }

    public void setDepositSlipNumber(String depositSlipNumber) {
        this.depositSlipNumber = depositSlipNumber;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public void setHierarchyCode(String hierarchyCode) {
        this.hierarchyCode = hierarchyCode;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
