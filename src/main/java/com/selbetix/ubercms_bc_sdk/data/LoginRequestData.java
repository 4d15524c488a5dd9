/*
 * Write-only merchant sign-in body: login type, super-merchant and merchant ids, the
 * super-merchant key, a map of extra parameters and the location.
 */
package com.selbetix.ubercms_bc_sdk.data;

import java.util.Map;

public class LoginRequestData {

    private int loginType;
    private String superMerchantId;
    private String merchantId;
    private String superMerchantSkey;
    /**
     * The setter stores the caller's map reference, so later edits to that map change this
     * request.
     */
    private Map<String, String> additionalParams;
    /**
     * Primitive doubles, so an unset location reads 0.0, not null as in the boxed request models.
     */
    private double latitude;
    private double longitude;

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setSuperMerchantId(String superMerchantId) {
        this.superMerchantId = superMerchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setSuperMerchantSkey(String superMerchantSkey) {
        this.superMerchantSkey = superMerchantSkey;
    }

    public void setAdditionalParams(Map<String, String> additionalParams) {
        this.additionalParams = additionalParams;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
