/*
 * Binds the bank account form of an AddBankAccount activity: a spinner, two text inputs, a details
 * layout and two buttons are looked up by id and stored in its fields. unbind then clears the same
 * six fields.
 */
package com.TelnoNix.PayoutAPI;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class AddBankAccount_ViewBinding implements Unbinder {
    private AddBankAccount target;

    public AddBankAccount_ViewBinding(AddBankAccount target) {
        // Searches from the window's decor view, so call this only after the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    public AddBankAccount_ViewBinding(AddBankAccount target, View source) {
        this.target = target;

        target.accountType = Utils.findRequiredViewAsType(source, R.id.accountType, "field 'accountType'", Spinner.class);
        target.accountno = Utils.findRequiredViewAsType(source, R.id.accountno, "field 'accountno'", EditText.class);
        target.ifsccode = Utils.findRequiredViewAsType(source, R.id.ifsccode, "field 'ifsccode'", EditText.class);
        target.bankdetailsLinear = Utils.findRequiredViewAsType(source, R.id.bankdetailsLinear, "field 'bankdetailsLinear'", LinearLayout.class);
        target.saveaccount = Utils.findRequiredViewAsType(source, R.id.saveaccount, "field 'saveaccount'",
                Button.class);
        target.transfermoney =  Utils.findRequiredViewAsType(source, R.id.transfermoney, "field 'transfermoney'",
                Button.class);
    }

    @Override
    public void unbind() {
        AddBankAccount target = this.target;
        // Because this.target is cleared before the fields, a repeated unbind throws instead of
        // running again, and after one unbind the activity keeps no references to these views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.accountType = null;
        target.accountno = null;
        target.ifsccode=null;
        target.bankdetailsLinear=null;
        target.saveaccount = null;
        target.transfermoney = null;

    }
}
