package com.selbetix.ubercms_bc_sdk;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Corporates that collect through their agents (agent flag): the employee cash drop of
 * CmsDvaraScreen under the corporate's own name; CmsOtpScreen confirms it in its agent flow.
 */
public class CmsSatyaScreen extends CmsDvaraScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((TextView) findViewById(R.id.tv_screen_name)).setText(title);
        }
    }
}
