/*
 * Connects each @BindView field of TransferAmount to its view by id inside a given view tree, and
 * sets them back to null on unbind. Utils.findRequiredViewAsType stops binding with an error when
 * a view is missing or has the wrong class. Unbinding works only once per instance, since the
 * target reference is cleared on the first call.
 */
package com.TelnoNix.PayoutAPI;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class TransferAmount_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind, which marks the bindings as cleared.
   */
  private TransferAmount target;

  public TransferAmount_ViewBinding(TransferAmount target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public TransferAmount_ViewBinding(TransferAmount target, View source) {
    this.target = target;

    // Fails if the id is missing or the view isn't the stated class; the quoted text names the
    // field in that error message.
    target.transid = Utils.findRequiredViewAsType(source, R.id.transid, "field 'transid'", TextView.class);
    target.accounttype = Utils.findRequiredViewAsType(source, R.id.accounttype, "field 'accounttype'", TextView.class);
    target.accountno = Utils.findRequiredViewAsType(source, R.id.accountno, "field 'accountno'", TextView.class);
    target.ifsccode = Utils.findRequiredViewAsType(source, R.id.ifsccode, "field 'ifsccode'", TextView.class);
    target.upiaddress = Utils.findRequiredViewAsType(source, R.id.upiaddress, "field 'upiaddress'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    target.transfermoney = Utils.findRequiredViewAsType(source, R.id.transfermoney, "field 'transfermoney'", Button.class);
    target.acountnoheader = Utils.findRequiredViewAsType(source, R.id.acountnoheader, "field 'acountnoheader'", TextView.class);
    target.ifscheader = Utils.findRequiredViewAsType(source, R.id.ifscheader, "field 'ifscheader'", TextView.class);
    target.upiheader = Utils.findRequiredViewAsType(source, R.id.upiheader, "field 'upiheader'", TextView.class);
  }

  @Override
  public void unbind() {
    TransferAmount target = this.target;
    // Calling unbind again on the same instance throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the view references lets the activity's views be collected.
    target.transid = null;
    target.accounttype = null;
    target.accountno = null;
    target.ifsccode = null;
    target.upiaddress = null;
    target.amount = null;
    target.transfermoney = null;
    target.acountnoheader = null;
    target.ifscheader = null;
    target.upiheader = null;
  }
}
