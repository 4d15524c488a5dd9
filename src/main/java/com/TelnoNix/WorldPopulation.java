/*
 * Holds an operator's name and code: getCountry and setCountry access OperatorName, while getRank
 * and setRank access OperatorCode.
 */
package com.TelnoNix;

public class WorldPopulation {

    private String OperatorName;
    private String OperatorCode;


    public String getRank() {
        return OperatorCode;
    }

    public void setRank(String rank) {
        this.OperatorCode = rank;
    }

    public String getCountry() {
        return OperatorName;
    }

    public void setCountry(String country) {
        this.OperatorName = country;
    }

}
