/*
 * Holds the details from a QR lookup: stop id, client name, total amount, denominations,
 * transaction id and a status id. It implements Serializable, so the whole object can be passed
 * through Java serialization, for example in an Intent extra.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

import java.io.Serializable;

public class TataCapitalQrResponseModel implements Serializable {

    private String stopId;
    private String clientName;
    /**
     * A boxed Double, so it can be null.
     */
    private Double totalAmount;
    /**
     * Kept as a String, and this class does not parse it.
     */
    private String denominations;
    private String fingpayTxnId;
    /**
     * A primitive int that defaults to 0.
     */
    private int statusId;

    public String getStopId() {
        return stopId;
    }

    public String getClientName() {
        return clientName;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getDenominations() {
        return denominations;
    }

    public String getFingpayTxnId() {
        return fingpayTxnId;
    }

    public int getStatusId() {
        return statusId;
    }
}
