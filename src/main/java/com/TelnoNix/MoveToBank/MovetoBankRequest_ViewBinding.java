/*
 * Looks up seventeen views of a MovetoBankRequest screen by resource id and stores each one in a
 * field of that screen. unbind later sets those same fields back to null. The one-argument
 * constructor searches the activity's window decor view, while the two-argument one accepts any
 * root view. Binding must happen after the layout is set, because every lookup is required. unbind
 * may run only once per binding.
 */
package com.TelnoNix.MoveToBank;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;
import com.TelnoNix.SearchableSpinnerBank;

public class MovetoBankRequest_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fields. unbind sets it to null so that a second call can be
   * detected.
   */
  private MovetoBankRequest target;

  public MovetoBankRequest_ViewBinding(MovetoBankRequest target) {
    // The decor view is the root of the whole window, so every id in the content layout can be
    // reached from it.
    this(target, target.getWindow().getDecorView());
  }

  public MovetoBankRequest_ViewBinding(MovetoBankRequest target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, when the id is missing or
    // the view is not of the given class. A layout mismatch therefore fails here at bind time
    // rather than as a null later.
    target.memberid = Utils.findRequiredViewAsType(source, R.id.memberid, "field 'memberid'", TextView.class);
    target.membername = Utils.findRequiredViewAsType(source, R.id.membername, "field 'membername'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.emailid = Utils.findRequiredViewAsType(source, R.id.emailid, "field 'emailid'", TextView.class);
    target.lastupdatedate = Utils.findRequiredViewAsType(source, R.id.lastupdatedate, "field 'lastupdatedate'", TextView.class);
    target.dob = Utils.findRequiredViewAsType(source, R.id.dob, "field 'dob'", EditText.class);
    target.accountname = Utils.findRequiredViewAsType(source, R.id.accountname, "field 'accountname'", EditText.class);
    // The view in the layout must be the project's SearchableSpinnerBank class or a subclass of
    // it, or this lookup fails.
    target.bankspinner = Utils.findRequiredViewAsType(source, R.id.bankspinner, "field 'bankspinner'", SearchableSpinnerBank.class);
    target.ifsccode = Utils.findRequiredViewAsType(source, R.id.ifsccode, "field 'ifsccode'", EditText.class);
    target.accountno = Utils.findRequiredViewAsType(source, R.id.accountno, "field 'accountno'", EditText.class);
    target.reenteraccount = Utils.findRequiredViewAsType(source, R.id.reenteraccount, "field 'reenteraccount'", EditText.class);
    target.accounttype = Utils.findRequiredViewAsType(source, R.id.accounttype, "field 'accounttype'", Spinner.class);
    target.bankname = Utils.findRequiredViewAsType(source, R.id.bankname, "field 'bankname'", EditText.class);
    target.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", CheckBox.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.pendingbutton = Utils.findRequiredViewAsType(source, R.id.pendingbutton, "field 'pendingbutton'", Button.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
  }

  @Override
  public void unbind() {
    MovetoBankRequest target = this.target;
    // The first unbind clears this.target, so a repeated call throws here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from keeping the old view tree reachable after
    // unbinding.
    target.memberid = null;
    target.membername = null;
    target.mobile = null;
    target.emailid = null;
    target.lastupdatedate = null;
    target.dob = null;
    target.accountname = null;
    target.bankspinner = null;
    target.ifsccode = null;
    target.accountno = null;
    target.reenteraccount = null;
    target.accounttype = null;
    target.bankname = null;
    target.terms = null;
    target.submit = null;
    target.pendingbutton = null;
    target.remark = null;
  }
}
