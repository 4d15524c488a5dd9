/*
 * Write-only body for a scanned QR: the raw scanned text, the BC login id, the device IMEI and the
 * location, whose boxed coordinates stay null until set.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class QrRequestModel {

    private Double bcLatitude;
    private Double bcLongitude;
    private String bcLoginId;
    private String scannedQr;
    private String imei;

    public void setBcLatitude(Double bcLatitude) {
        this.bcLatitude = bcLatitude;
    }

    public void setBcLongitude(Double bcLongitude) {
        this.bcLongitude = bcLongitude;
    }

    public void setBcLoginId(String bcLoginId) {
        this.bcLoginId = bcLoginId;
    }

    public void setScannedQr(String scannedQr) {
        this.scannedQr = scannedQr;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
