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
        this(target, target.getWindow().getDecorView());
    }

    public AddBankAccount_ViewBinding(AddBankAccount target, View source) {
        this.target = target;

        target.accountType = Utils.findRequiredViewAsType(source, R.ViewIds.accountType, "field 'accountType'", Spinner.class);
        target.accountno = Utils.findRequiredViewAsType(source, R.ViewIds.accountno, "field 'accountno'", EditText.class);
        target.ifsccode = Utils.findRequiredViewAsType(source, R.ViewIds.ifsccode, "field 'ifsccode'", EditText.class);
        target.bankdetailsLinear = Utils.findRequiredViewAsType(source, R.ViewIds.bankdetailsLinear, "field 'bankdetailsLinear'", LinearLayout.class);
        target.saveaccount = Utils.findRequiredViewAsType(source, R.ViewIds.saveaccount, "field 'saveaccount'",
                Button.class);
        target.transfermoney =  Utils.findRequiredViewAsType(source, R.ViewIds.transfermoney, "field 'transfermoney'",
                Button.class);
    }

    @Override
    public void unbind() {
        AddBankAccount target = this.target;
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
