/*
 * Sign-in payload holding only the merchant id, boxed so it can be null.
 */
package com.selbetix.ubercms_bc_sdk.data;

public class MerchantLoginData {

    private Integer merchantId;

    public Integer getMerchantId() {
        return merchantId;
    }
}
