package com.selbetix.ubercms_bc_sdk;

/**
 * Agent cash drop for Hero (corporate 665): the same steps as Mahindra's; CmsOtpScreen posts
 * the OTP to this corporate's confirmation URL.
 */
public class CmsHeroScreen extends CmsMahindraAgentScreen {

    @Override
    protected int getCorporateId() {
        // Replaces the parent's 522 in the agent lookup and the payment request.
        return 665;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.hero);
    }
}
