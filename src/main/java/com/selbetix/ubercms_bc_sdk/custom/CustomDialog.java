/*
 * Shows a message dialog whose OK button acts according to the flags given at construction. The
 * Cancel button is shown only when showCancel is set, and it just dismisses the dialog. To end the
 * flow, closeError picks the screen type at runtime and passes the message to that screen's
 * closeError. Any other activity is simply finished.
 */
package com.selbetix.ubercms_bc_sdk.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbetix.ubercms_bc_sdk.CmsIciciDenominationsScreen;
import com.selbetix.ubercms_bc_sdk.CmsTataDenominationsScreen;
import com.selbetix.ubercms_bc_sdk.HistoryScreen;
import com.selbetix.ubercms_bc_sdk.LoginScreen;
import com.selbetix.ubercms_bc_sdk.R;

/**
 * Message dialog whose OK says what happens next: isOut / isLogout end the SDK's flow with the
 * message (the screen's closeError), isBack / isMain leave the screen, isRefresh reloads it.
 * showCancel adds a Cancel button that only closes the dialog.
 */
public class CustomDialog extends Dialog {

    private final Activity activity;
    private final String message;
    private final boolean isOut;
    private final boolean isBack;
    private final boolean isRefresh;
    private final boolean isMain;
    private final boolean isLogout;
    private final boolean showCancel;

    /**
     * The flags are not exclusive. When several are true, the order of the checks in the OK
     * handler decides which one takes effect.
     */
    public CustomDialog(Activity activity, String message, boolean isOut, boolean isBack, boolean isRefresh,
                        boolean isMain, boolean isLogout, boolean showCancel) {
        super(activity);
        this.activity = activity;
        this.message = message;
        this.isOut = isOut;
        this.isBack = isBack;
        this.isRefresh = isRefresh;
        this.isMain = isMain;
        this.isLogout = isLogout;
        this.showCancel = showCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity is finished or recreated, so it does
                // not outlive its window.
                dismiss();
                // Checks run in order: isOut/isLogout, then isBack/isMain, then isRefresh. For
                // example, if isBack and isRefresh are both true, the screen is finished and not
                // recreated. If every flag is false, OK only closes the dialog.
                if (isOut || isLogout) {
                    closeError();
                } else if (isBack || isMain) {
                    activity.finish();
                } else if (isRefresh) {
                    // Rebuilds the activity through its lifecycle, which reloads the screen.
                    activity.recreate();
                }
            }
        });
        View cancelBtn = findViewById(R.id.btn_dialog_cancel);
        // GONE, not INVISIBLE, so a hidden Cancel button takes no space in the layout.
        cancelBtn.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Picks the screen by runtime type. LoginScreen, HistoryScreen and the two denominations
     * screens receive the message through their own closeError, and every other activity is
     * finished without it.
     */
    private void closeError() {
        if (activity instanceof LoginScreen) {
            ((LoginScreen) activity).closeError(message);
        } else if (activity instanceof HistoryScreen) {
            ((HistoryScreen) activity).closeError(message);
        } else if (activity instanceof CmsTataDenominationsScreen) {
            ((CmsTataDenominationsScreen) activity).closeError(message);
        } else if (activity instanceof CmsIciciDenominationsScreen) {
            ((CmsIciciDenominationsScreen) activity).closeError(message);
        } else {
            activity.finish();
        }
    }
}
