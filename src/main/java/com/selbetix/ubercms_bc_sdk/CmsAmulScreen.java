package com.selbetix.ubercms_bc_sdk;

/**
 * Agent cash drop for Amul (corporate 612): the same steps as Mahindra's; CmsOtpScreen posts
 * the OTP to this corporate's confirmation URL.
 */
public class CmsAmulScreen extends CmsMahindraAgentScreen {

    @Override
    protected int getCorporateId() {
        // Sent as the corporate super merchant id in both the agent lookup and the payment
        // request.
        return 612;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.amul);
    }
}
