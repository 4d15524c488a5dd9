/*
 * Binds the beneficiary form's views onto the matching fields of an IdmrAddNewBeneficiary
 * activity, and clears them again through the ButterKnife Unbinder contract. The constructor looks
 * up every view under a root view, and unbind() sets the same fields back to null.
 */
package com.TelnoNix.Idmr;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class IdmrAddNewBeneficiary_ViewBinding implements Unbinder {
    private IdmrAddNewBeneficiary target;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set when this runs.
     */
    public IdmrAddNewBeneficiary_ViewBinding(IdmrAddNewBeneficiary target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is missing under source or the view has another type, and the
     * quoted field name appears in that error.
     */
    public IdmrAddNewBeneficiary_ViewBinding(IdmrAddNewBeneficiary target, View source) {
        this.target = target;

        target.accountNumber = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumber'", EditText.class);
        target.bankspinner = Utils.findRequiredViewAsType(source, R.id.bankspinner, "field 'bankspinner'", Spinner.class);
        target.ifsccode = Utils.findRequiredViewAsType(source, R.id.ifsccode, "field 'ifsccode'", EditText.class);
        target.beneficiaryName = Utils.findRequiredViewAsType(source, R.id.beneficiary_name, "field 'beneficiaryName'", EditText.class);
        target.getname = Utils.findRequiredViewAsType(source, R.id.getname, "field 'getname'", LinearLayout.class);
        target.buttonAddbene = Utils.findRequiredViewAsType(source, R.id.button_addbene, "field 'buttonAddbene'", Button.class);
    }

    @Override
    public void unbind() {
        // The binding's own reference is cleared before the fields, so a second unbind() finds
        // null and throws instead of running again.
        IdmrAddNewBeneficiary target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.accountNumber = null;
        target.bankspinner = null;
        target.ifsccode = null;
        target.beneficiaryName = null;
        target.getname = null;
        target.buttonAddbene = null;
    }
}
