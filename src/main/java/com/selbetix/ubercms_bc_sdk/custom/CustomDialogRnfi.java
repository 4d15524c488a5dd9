package com.selbetix.ubercms_bc_sdk.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbetix.ubercms_bc_sdk.R;

/**
 * The SDK's message dialog. OK closes it; with isOut it also leaves the screen, and with isLogout
 * (the server ended the session) it ends the SDK's flow, handing the message back to the caller
 * with TRANS_STATUS false.
 */
public class CustomDialogRnfi extends Dialog {

    /**
     * Only OK is shown, so OK is the one button. Back or a touch outside closes the dialog without
     * finishing the activity, because setCancelable is never called.
     */
    private final Activity activity;
    private final String message;
    private final boolean isOut;
    private final boolean isLogout;

    public CustomDialogRnfi(Activity activity, String message, boolean isOut, boolean isLogout) {
        super(activity);
        this.activity = activity;
        this.message = message;
        this.isOut = isOut;
        this.isLogout = isLogout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        findViewById(R.id.btn_dialog_cancel).setVisibility(View.GONE);
        Button okBtn = (Button) findViewById(R.id.btn_dialog_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish, so its window is gone before the activity
                // that owns it ends.
                dismiss();
                // isLogout wins when both flags are set. The result is still RESULT_OK, so the
                // caller must read TRANS_STATUS false to tell an ended session from success.
                if (isLogout) {
                    Intent intent = new Intent();
                    intent.putExtra("TRANS_STATUS", false);
                    intent.putExtra("MESSAGE", message);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else if (isOut) {
                    activity.finish();
                }
            }
        });
    }
}
