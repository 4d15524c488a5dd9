package com.selbetix.ubercms_bc_sdk;

/**
 * Agent cash drop for Muthoot (corporate 611): the same steps as Mahindra's; CmsOtpScreen posts
 * the OTP to this corporate's confirmation URL.
 */
public class CmsMuthootScreen extends CmsMahindraAgentScreen {

    @Override
    protected int getCorporateId() {
        return 611;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.muthoot);
    }
}
