/*
 * Finds twelve views of a MovetoBank screen by id and assigns them to its fields. unbind sets the
 * same fields back to null. It follows the same pattern as the request screen's binding: a
 * decor-view constructor, required lookups that fail on a missing id or wrong type, and a single
 * permitted unbind.
 */
package com.TelnoNix.MoveToBank;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class MovetoBank_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind call is recognised.
   */
  private MovetoBank target;

  public MovetoBank_ViewBinding(MovetoBank target) {
    this(target, target.getWindow().getDecorView());
  }

  public MovetoBank_ViewBinding(MovetoBank target, View source) {
    this.target = target;

    target.memberid = Utils.findRequiredViewAsType(source, R.id.memberid, "field 'memberid'", TextView.class);
    target.membername = Utils.findRequiredViewAsType(source, R.id.membername, "field 'membername'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.emailid = Utils.findRequiredViewAsType(source, R.id.emailid, "field 'emailid'", TextView.class);
    // On this screen accounttype and bankname are plain TextViews rather than a Spinner and an
    // EditText. The matching fields in MovetoBank must be declared with compatible types.
    target.accounttype = Utils.findRequiredViewAsType(source, R.id.accounttype, "field 'accounttype'", TextView.class);
    target.bankname = Utils.findRequiredViewAsType(source, R.id.bankname, "field 'bankname'", TextView.class);
    target.accountno = Utils.findRequiredViewAsType(source, R.id.accountno, "field 'accountno'", TextView.class);
    target.accountholdername = Utils.findRequiredViewAsType(source, R.id.accountholdername, "field 'accountholdername'", TextView.class);
    target.ifsccode = Utils.findRequiredViewAsType(source, R.id.ifsccode, "field 'ifsccode'", TextView.class);
    // Only walletbal and withdrawamount are editable views here. The account details above are
    // bound as display-only TextViews.
    target.walletbal = Utils.findRequiredViewAsType(source, R.id.walletbal, "field 'walletbal'", EditText.class);
    target.withdrawamount = Utils.findRequiredViewAsType(source, R.id.withdrawamount, "field 'withdrawamount'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  public void unbind() {
    MovetoBank target = this.target;
    // Throws on a repeat call, because the first call already cleared this.target.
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
