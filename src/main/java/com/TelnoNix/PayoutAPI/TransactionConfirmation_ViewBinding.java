/*
 * Connects each @BindView field of TransactionConfirmation to its view, found by id inside a given
 * view tree, and clears those fields again on unbind. Utils.findRequiredViewAsType stops binding
 * with an error if an id is missing or the view has the wrong class. An instance can be unbound
 * only once, because target is set to null on the first call.
 */
package com.TelnoNix.PayoutAPI;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class TransactionConfirmation_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; null marks the bindings as already cleared.
   */
  private TransactionConfirmation target;

  public TransactionConfirmation_ViewBinding(TransactionConfirmation target) {
    // With no explicit root, the window's decor view is searched, so every view in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public TransactionConfirmation_ViewBinding(TransactionConfirmation target, View source) {
    this.target = target;

    // Fails if the id is absent or the view is not of the given class; the quoted string names the
    // field in that error message.
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.resstatus = Utils.findRequiredViewAsType(source, R.id.resstatus, "field 'resstatus'", TextView.class);
    target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
    target.imageresponse = Utils.findRequiredViewAsType(source, R.id.imageresponse, "field 'imageresponse'", ImageView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", Button.class);
    target.agentinfo = Utils.findRequiredViewAsType(source, R.id.agentinfo, "field 'agentinfo'", TextView.class);
    target.accountinfo = Utils.findRequiredViewAsType(source, R.id.accountinfo, "field 'accountinfo'", TextView.class);
    target.bankname = Utils.findRequiredViewAsType(source, R.id.bankname, "field 'bankname'", TextView.class);
    target.transid = Utils.findRequiredViewAsType(source, R.id.transid, "field 'transid'", TextView.class);
    target.accoradharno = Utils.findRequiredViewAsType(source, R.id.accoradharno, "field 'accoradharno'", TextView.class);
    target.mobileno = Utils.findRequiredViewAsType(source, R.id.mobileno, "field 'mobileno'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.rrnno = Utils.findRequiredViewAsType(source, R.id.rrnno, "field 'rrnno'", TextView.class);
  }

  @Override
  public void unbind() {
    TransactionConfirmation target = this.target;
    // A second unbind on the same instance throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each view field to null releases the activity's references to its views.
    target.share = null;
    target.resstatus = null;
    target.datetime = null;
    target.imageresponse = null;
    target.done = null;
    target.agentinfo = null;
    target.accountinfo = null;
    target.bankname = null;
    target.transid = null;
    target.accoradharno = null;
    target.mobileno = null;
    target.amount = null;
    target.rrnno = null;
  }
}
