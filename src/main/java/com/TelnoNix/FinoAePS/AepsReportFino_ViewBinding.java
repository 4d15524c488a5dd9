/*
 * Connects an AepsReportFino screen to its layout. The constructor looks up thirteen views by id
 * under a root view and stores each one in a field of the target, and unbind later sets those same
 * fields to null. Binding must happen before the target uses the fields, and unbind may run only
 * once, because a second call throws.
 */
package com.TelnoNix.FinoAePS;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class AepsReportFino_ViewBinding implements Unbinder {
    /**
     * Held until unbind runs. Null afterwards means the bindings are cleared.
     */
    private AepsReportFino target;

    /**
     * Uses the window's decor view as the root, so the content view must already be set or the
     * required lookups fail.
     */
    public AepsReportFino_ViewBinding(AepsReportFino target) {
        this(target, target.getWindow().getDecorView());
    }

    public AepsReportFino_ViewBinding(AepsReportFino target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing under source or the view is not of the
        // given class. The quoted name only labels that error.
        target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
        target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
        target.imageresponse = Utils.findRequiredViewAsType(source, R.id.imageresponse, "field 'imageresponse'", ImageView.class);
        target.accountno = Utils.findRequiredViewAsType(source, R.id.accountno, "field 'accountno'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        target.amountlay = Utils.findRequiredViewAsType(source, R.id.amountlay, "field 'amountlay'", LinearLayout.class);
        target.aadharno = Utils.findRequiredViewAsType(source, R.id.aadharno, "field 'aadharno'", TextView.class);
        target.bankname = Utils.findRequiredViewAsType(source, R.id.bankname, "field 'bankname'", TextView.class);
        target.bankrrn = Utils.findRequiredViewAsType(source, R.id.bankrrn, "field 'bankrrn'", TextView.class);
        target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
        target.typesel = Utils.findRequiredViewAsType(source, R.id.typesel, "field 'typesel'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", Button.class);
    }

    @Override
    public void unbind() {
        AepsReportFino target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated call hits the check above instead of running
        // again.
        this.target = null;

        // Dropping these references stops the target from holding on to the views after unbinding.
        target.ll = null;
        target.datetime = null;
        target.imageresponse = null;
        target.accountno = null;
        target.amount = null;
        target.amountlay = null;
        target.aadharno = null;
        target.bankname = null;
        target.bankrrn = null;
        target.balance = null;
        target.typesel = null;
        target.status = null;
        target.done = null;
    }
}
