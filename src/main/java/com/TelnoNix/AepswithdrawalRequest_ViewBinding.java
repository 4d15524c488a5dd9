/*
 * Connects the withdrawal screen's view fields to the views in its layout and later releases them.
 * Each bound field is looked up by id in a root view and cast to its field type, and unbind sets
 * the same fields back to null and forgets the target.
 */
package com.TelnoNix;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class AepswithdrawalRequest_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private AepswithdrawalRequest target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, as onCreate does before binding.
   */
  public AepswithdrawalRequest_ViewBinding(AepswithdrawalRequest target) {
    this(target, target.getWindow().getDecorView());
  }

  public AepswithdrawalRequest_ViewBinding(AepswithdrawalRequest target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type, so a layout mismatch shows up at bind time.
    target.memberid = Utils.findRequiredViewAsType(source, R.id.memberid, "field 'memberid'", TextView.class);
    target.membername = Utils.findRequiredViewAsType(source, R.id.membername, "field 'membername'", TextView.class);
    target.walletbal = Utils.findRequiredViewAsType(source, R.id.walletbal, "field 'walletbal'", EditText.class);
    target.withdrawamount = Utils.findRequiredViewAsType(source, R.id.withdrawamount, "field 'withdrawamount'", EditText.class);
    target.bankname = Utils.findRequiredViewAsType(source, R.id.bankname, "field 'bankname'", EditText.class);
    target.inputbankedit = Utils.findRequiredViewAsType(source, R.id.inputbankedit, "field 'inputbankedit'", TextInputLayout.class);
    target.bankspinner = Utils.findRequiredViewAsType(source, R.id.bankspinner, "field 'bankspinner'", SearchableSpinnerBank.class);
    target.accountname = Utils.findRequiredViewAsType(source, R.id.accountname, "field 'accountname'", EditText.class);
    target.accountno = Utils.findRequiredViewAsType(source, R.id.accountno, "field 'accountno'", EditText.class);
    target.reenteraccount = Utils.findRequiredViewAsType(source, R.id.reenteraccount, "field 'reenteraccount'", EditText.class);
    target.accounttype = Utils.findRequiredViewAsType(source, R.id.accounttype, "field 'accounttype'", Spinner.class);
    target.ifsccode = Utils.findRequiredViewAsType(source, R.id.ifsccode, "field 'ifsccode'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  public void unbind() {
    AepswithdrawalRequest target = this.target;
    // A second call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity holding its views after unbinding; any later use of
    // them meets null.
    target.memberid = null;
    target.membername = null;
    target.walletbal = null;
    target.withdrawamount = null;
    target.bankname = null;
    target.inputbankedit = null;
    target.bankspinner = null;
    target.accountname = null;
    target.accountno = null;
    target.reenteraccount = null;
    target.accounttype = null;
    target.ifsccode = null;
    target.submit = null;
  }
}
