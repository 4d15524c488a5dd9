/*
 * Wires six views of the add-beneficiary screen into the activity's fields by id, and unbind
 * clears those same fields. The one-argument constructor searches the activity's decor view, so it
 * must run after the content view is set. Each lookup checks that the view exists and has the
 * expected type.
 */
package com.TelnoNix.ExpressTransfer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

/**
 * Binds the views of ExpressAddBeneficiary to its @BindView fields (the code butterknife-compiler would
 * generate); a missing view or one of the wrong type throws while binding, naming the field.
 */
public class ExpressAddBeneficiary_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value afterwards marks the binding as cleared.
     */
    private ExpressAddBeneficiary target;

    public ExpressAddBeneficiary_ViewBinding(ExpressAddBeneficiary target) {
        this(target, target.getWindow().getDecorView());
    }

    public ExpressAddBeneficiary_ViewBinding(ExpressAddBeneficiary target, View source) {
        this.target = target;

        target.accountNumber = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumber'", EditText.class);
        target.ifsccode = Utils.findRequiredViewAsType(source, R.id.ifsccode, "field 'ifsccode'", EditText.class);
        target.beneficiaryName = Utils.findRequiredViewAsType(source, R.id.beneficiary_name, "field 'beneficiaryName'", EditText.class);
        target.buttonAddbene = Utils.findRequiredViewAsType(source, R.id.button_addbene, "field 'buttonAddbene'", Button.class);
        target.bankspinner = Utils.findRequiredViewAsType(source, R.id.bankspinner, "field 'bankspinner'", Spinner.class);
        target.getname = Utils.findRequiredViewAsType(source, R.id.getname, "field 'getname'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ExpressAddBeneficiary target = this.target;
        // A second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field set in the constructor, so both lists must stay in step when a view is
        // added or removed.
        target.accountNumber = null;
        target.ifsccode = null;
        target.beneficiaryName = null;
        target.buttonAddbene = null;
        target.bankspinner = null;
        target.getname = null;
    }
}
