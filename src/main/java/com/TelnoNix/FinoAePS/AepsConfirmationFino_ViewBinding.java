/*
 * Connects the six @BindView fields of AepsConfirmationFino to their views, and clears them again
 * in unbind. The one-argument constructor searches from the activity window's decor view. A lookup
 * throws, naming the field, if the id is missing or the view has another type.
 */
package com.TelnoNix.FinoAePS;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class AepsConfirmationFino_ViewBinding implements Unbinder {
    private AepsConfirmationFino target;

    public AepsConfirmationFino_ViewBinding(AepsConfirmationFino target) {
        this(target, target.getWindow().getDecorView());
    }

    public AepsConfirmationFino_ViewBinding(AepsConfirmationFino target, View source) {
        this.target = target;

        target.adharno = Utils.findRequiredViewAsType(source, R.id.adharno, "field 'adharno'", TextView.class);
        target.bankname = Utils.findRequiredViewAsType(source, R.id.bankname, "field 'bankname'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.mobileno = Utils.findRequiredViewAsType(source, R.id.mobileno, "field 'mobileno'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
    }

    @Override
    public void unbind() {
        AepsConfirmationFino target = this.target;
        // Only the first unbind call succeeds; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adharno = null;
        target.bankname = null;
        target.name = null;
        target.mobileno = null;
        target.amount = null;
        target.confirm = null;
    }
}
