/*
 * Holds ten getter-only Integer fields, one for each note value in its name suffix, from 2000 down
 * to 1.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class TataQrDenominations {

    /**
     * Each field is boxed, so a value that is missing stays null. Code that adds them up must
     * check for null before unboxing, or it throws NullPointerException.
     */
    private Integer denominations2000;
    private Integer denominations500;
    private Integer denominations200;
    private Integer denominations100;
    private Integer denominations50;
    private Integer denominations20;
    private Integer denominations10;
    private Integer denominations5;
    private Integer denominations2;
    private Integer denominations1;

    public Integer getDenominations2000() {
        return denominations2000;
    }

    public Integer getDenominations500() {
        return denominations500;
    }

    public Integer getDenominations200() {
        return denominations200;
    }

    public Integer getDenominations100() {
        return denominations100;
    }

    public Integer getDenominations50() {
        return denominations50;
    }

    public Integer getDenominations20() {
        return denominations20;
    }

    public Integer getDenominations10() {
        return denominations10;
    }

    public Integer getDenominations5() {
        return denominations5;
    }

    public Integer getDenominations2() {
        return denominations2;
    }

    public Integer getDenominations1() {
        return denominations1;
    }
}
