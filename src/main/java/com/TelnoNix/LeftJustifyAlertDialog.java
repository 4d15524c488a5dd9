/*
 * Alert dialog built with the leftJustifyTextView style; callers supply only the context.
 */
package com.TelnoNix;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class LeftJustifyAlertDialog extends AlertDialog {

    LeftJustifyAlertDialog(Context context) {
        super(context, R.style.leftJustifyTextView);
    }
}
