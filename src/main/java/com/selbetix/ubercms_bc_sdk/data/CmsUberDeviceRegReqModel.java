/*
 * Write-only device registration body: push token, MAC address, app version, merchant login id,
 * super-merchant id and SDK type, with no getters.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class CmsUberDeviceRegReqModel {

    private String fcmToken;
    private String macAddress;
    private String appVersion;
    private String merchantLoginId;
    /**
     * Integer, so superMerchantId can be left null, while sdkType is a primitive int that reads 0
     * when never set.
     */
    private Integer superMerchantId;
    private int sdkType;

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMerchantLoginId(String merchantLoginId) {
        this.merchantLoginId = merchantLoginId;
    }

    public void setSuperMerchantId(Integer superMerchantId) {
        this.superMerchantId = superMerchantId;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }
}
