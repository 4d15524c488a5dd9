/*
 * Envelope for a QR deposit record that wraps an IciciQrInfoPostModel with the collector's
 * location, ids, device and phone details, a status id and a transaction id. Most fields have
 * setters; the location, the nested info, the status and the transaction id can also be read back,
 * and clientName can only be read.
 */
package com.selbetix.ubercms_bc_sdk.cmsdata;

public class IciciQrPostModel {

    private IciciQrInfoPostModel qrInfo;
    /**
     * Latitude and longitude are boxed Double and bcId is an Integer, so each is null until set;
     * corporateId and statusId are int and start at 0.
     */
    private Double bcLatitude;
    private Double bcLongitude;
    private Integer bcId;
    private String bcLoginId;
    private int corporateId;
    private String imei;
    private String mobileNumber;
    private int statusId;
    private String fingPayTransactionId;
    private String clientName;

    public IciciQrInfoPostModel getQrInfo() {
        return qrInfo;
    }

    /**
     * Stores the info object by reference, so later changes made to it through any other reference
     * show here too.
     */
    public void setQrInfo(IciciQrInfoPostModel qrInfo) {
        this.qrInfo = qrInfo;
    }

    public Double getBcLatitude() {
        return bcLatitude;
    }

    public void setBcLatitude(Double bcLatitude) {
        this.bcLatitude = bcLatitude;
    }

    public Double getBcLongitude() {
        return bcLongitude;
    }

    public void setBcLongitude(Double bcLongitude) {
        this.bcLongitude = bcLongitude;
    }

    public void setBcId(Integer bcId) {
        this.bcId = bcId;
    }

    public void setBcLoginId(String bcLoginId) {
        this.bcLoginId = bcLoginId;
    }

    public void setCorporateId(int corporateId) {
        this.corporateId = corporateId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getFingPayTransactionId() {
        return fingPayTransactionId;
    }

    public void setFingPayTransactionId(String fingPayTransactionId) {
        this.fingPayTransactionId = fingPayTransactionId;
    }

    public String getClientName() {
        return clientName;
    }
}
