/*
 * Asks a yes/no question using the same layout as CustomDialog, with its two buttons relabelled.
 * Yes dismisses the dialog and then calls removeImage on the current screen. No only dismisses.
 */
package com.selbetix.ubercms_bc_sdk.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbetix.ubercms_bc_sdk.CmsConfidencePetroleumAgentScreen;
import com.selbetix.ubercms_bc_sdk.CmsIciciAgentScreen;
import com.selbetix.ubercms_bc_sdk.CmsIciciDenominationsScreen;
import com.selbetix.ubercms_bc_sdk.CmsTataCapitalScreen;
import com.selbetix.ubercms_bc_sdk.R;

/**
 * Yes / No question about the photo the user long-pressed; Yes asks the screen to remove it.
 */
public class CustomDialog2 extends Dialog {

    private final Activity activity;
    private final String message;

    public CustomDialog2(Activity activity, String message) {
        super(activity);
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        // The OK button from the shared layout becomes Yes, and the cancel button becomes No. Both
        // are always visible here.
        Button yesBtn = (Button) findViewById(R.id.btn_dialog_ok);
        yesBtn.setText(R.string.cms_yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Called after dismiss, so the screen updates its photo with the dialog already
                // gone.
                removeImage();
            }
        });
        Button noBtn = (Button) findViewById(R.id.btn_dialog_cancel);
        noBtn.setText(R.string.cms_no);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Calls removeImage on CmsIciciAgentScreen, CmsConfidencePetroleumAgentScreen,
     * CmsIciciDenominationsScreen or CmsTataCapitalScreen. On any other activity, Yes only closes
     * the dialog.
     */
    private void removeImage() {
        if (activity instanceof CmsIciciAgentScreen) {
            ((CmsIciciAgentScreen) activity).removeImage();
        } else if (activity instanceof CmsConfidencePetroleumAgentScreen) {
            ((CmsConfidencePetroleumAgentScreen) activity).removeImage();
        } else if (activity instanceof CmsIciciDenominationsScreen) {
            ((CmsIciciDenominationsScreen) activity).removeImage();
        } else if (activity instanceof CmsTataCapitalScreen) {
            ((CmsTataCapitalScreen) activity).removeImage();
        }
    }
}
