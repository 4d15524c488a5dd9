/*
 * Holds a circle's name and id: getCountry and setCountry access CircleName, while getRank and
 * setRank access CircleID.
 */
package com.TelnoNix;

public class WorldPopulation1 {

    private String CircleName;
    private String CircleID;

    public String getRank() {
        return CircleID;
    }

    public void setRank(String rank) {
        this.CircleID = rank;
    }

    public String getCountry() {
        return CircleName;
    }

    public void setCountry(String country) {
        this.CircleName = country;
    }

}
