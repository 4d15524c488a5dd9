/*
 * Connects MovetoBank's view fields to their layout views and disconnects them again. Each field
 * is looked up by id under a root view and cast to its declared type. The quoted field name goes
 * into the error raised when a view is missing or has the wrong type. unbind sets the same fields
 * to null and can be called only once.
 */
package com.TelnoNix;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MovetoBank_ViewBinding implements Unbinder {
  private MovetoBank target;

  /**
   * With no root given, the activity's window decor view is searched, so the content view must
   * already be set.
   */
  public MovetoBank_ViewBinding(MovetoBank target) {
    this(target, target.getWindow().getDecorView());
  }

  public MovetoBank_ViewBinding(MovetoBank target, View source) {
    this.target = target;

    target.memberid = Utils.findRequiredViewAsType(source, R.id.memberid, "field 'memberid'", TextView.class);
    target.membername = Utils.findRequiredViewAsType(source, R.id.membername, "field 'membername'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.emailid = Utils.findRequiredViewAsType(source, R.id.emailid, "field 'emailid'", TextView.class);
    target.accounttype = Utils.findRequiredViewAsType(source, R.id.accounttype, "field 'accounttype'", TextView.class);
    target.bankname = Utils.findRequiredViewAsType(source, R.id.bankname, "field 'bankname'", TextView.class);
    target.accountno = Utils.findRequiredViewAsType(source, R.id.accountno, "field 'accountno'", TextView.class);
    target.accountholdername = Utils.findRequiredViewAsType(source, R.id.accountholdername, "field 'accountholdername'", TextView.class);
    target.ifsccode = Utils.findRequiredViewAsType(source, R.id.ifsccode, "field 'ifsccode'", TextView.class);
    target.walletbal = Utils.findRequiredViewAsType(source, R.id.walletbal, "field 'walletbal'", EditText.class);
    target.withdrawamount = Utils.findRequiredViewAsType(source, R.id.withdrawamount, "field 'withdrawamount'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  public void unbind() {
    MovetoBank target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberid = null;
    target.membername = null;
    target.mobile = null;
    target.emailid = null;
    target.accounttype = null;
    target.bankname = null;
    target.accountno = null;
    target.accountholdername = null;
    target.ifsccode = null;
    target.walletbal = null;
    target.withdrawamount = null;
    target.submit = null;
  }
}
