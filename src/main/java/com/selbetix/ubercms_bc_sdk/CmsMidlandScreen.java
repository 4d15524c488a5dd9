package com.selbetix.ubercms_bc_sdk;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Midland (corporate 771): the employee cash drop of CmsDvaraScreen (look up the employee, confirm,
 * amount, initiate, OTP on CmsOtpScreen), for this corporate.
 */
public class CmsMidlandScreen extends CmsDvaraScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CmsScreen sends no SUPER_MERCHANTID for 771.
        superMerchantId = 771;
        ((TextView) findViewById(R.id.tv_screen_name)).setText(getString(R.string.midLand));
    }
}
