/*
 * Implements ButterKnife's Unbinder for CBSYS_IdmrAddNewBeneficiary. It assigns that activity's
 * views to its fields by id and clears them again on unbind. A lookup that fails throws right away
 * rather than leaving a field null. Unbinding twice throws IllegalStateException.
 */
package com.TelnoNix.CBSYS;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class CBSYS_IdmrAddNewBeneficiary_ViewBinding implements Unbinder {
  private CBSYS_IdmrAddNewBeneficiary target;

  /**
   * Uses the window's decor view as the root to search.
   */
  public CBSYS_IdmrAddNewBeneficiary_ViewBinding(CBSYS_IdmrAddNewBeneficiary target) {
    this(target, target.getWindow().getDecorView());
  }

  public CBSYS_IdmrAddNewBeneficiary_ViewBinding(CBSYS_IdmrAddNewBeneficiary target, View source) {
    this.target = target;

    // Each lookup checks both the id and the class: for example, account_number must be an
    // EditText and bankspinner must be a Spinner.
    target.accountNumber = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumber'", EditText.class);
    target.bankspinner = Utils.findRequiredViewAsType(source, R.id.bankspinner, "field 'bankspinner'", Spinner.class);
    target.ifsccode = Utils.findRequiredViewAsType(source, R.id.ifsccode, "field 'ifsccode'", EditText.class);
    target.beneficiaryName = Utils.findRequiredViewAsType(source, R.id.beneficiary_name, "field 'beneficiaryName'", EditText.class);
    target.getname = Utils.findRequiredViewAsType(source, R.id.getname, "field 'getname'", LinearLayout.class);
    target.buttonAddbene = Utils.findRequiredViewAsType(source, R.id.button_addbene, "field 'buttonAddbene'", Button.class);
  }

  @Override
  public void unbind() {
    CBSYS_IdmrAddNewBeneficiary target = this.target;
    // The target reference is nulled before the fields, so this check turns a repeated unbind into
    // an exception.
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
