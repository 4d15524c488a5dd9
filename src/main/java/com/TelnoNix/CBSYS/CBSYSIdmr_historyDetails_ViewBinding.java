/*
 * Implements ButterKnife's Unbinder for CBSYSIdmr_historyDetails. The constructor finds each view
 * by id and stores it in the activity's matching field. unbind sets those fields back to null. One
 * instance can be unbound only once.
 */
package com.TelnoNix.CBSYS;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class CBSYSIdmr_historyDetails_ViewBinding implements Unbinder {
  private CBSYSIdmr_historyDetails target;

  /**
   * Searches from the window's decor view, so any view in the activity's content is found.
   */
  public CBSYSIdmr_historyDetails_ViewBinding(CBSYSIdmr_historyDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  public CBSYSIdmr_historyDetails_ViewBinding(CBSYSIdmr_historyDetails target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another class; the quoted field name goes into that message.
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.resstatus = Utils.findRequiredViewAsType(source, R.id.resstatus, "field 'resstatus'", TextView.class);
    target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
    target.imageresponse = Utils.findRequiredViewAsType(source, R.id.imageresponse, "field 'imageresponse'", ImageView.class);
    target.serviceprovider = Utils.findRequiredViewAsType(source, R.id.serviceprovider, "field 'serviceprovider'", TextView.class);
    target.sendername = Utils.findRequiredViewAsType(source, R.id.sendername, "field 'sendername'", TextView.class);
    target.sendermobile = Utils.findRequiredViewAsType(source, R.id.sendermobile, "field 'sendermobile'", TextView.class);
    target.accountno = Utils.findRequiredViewAsType(source, R.id.accountno, "field 'accountno'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.txnid = Utils.findRequiredViewAsType(source, R.id.txnid, "field 'txnid'", TextView.class);
    target.impsrefno = Utils.findRequiredViewAsType(source, R.id.impsrefno, "field 'impsrefno'", TextView.class);
    target.typesel = Utils.findRequiredViewAsType(source, R.id.typesel, "field 'typesel'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", Button.class);
  }

  /**
   * target is cleared before the fields, so a second call finds null and throws "Bindings already
   * cleared."
   */
  @Override
  public void unbind() {
    CBSYSIdmr_historyDetails target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's bound fields are null, so code that still reads them gets null.
    target.share = null;
    target.resstatus = null;
    target.datetime = null;
    target.imageresponse = null;
    target.serviceprovider = null;
    target.sendername = null;
    target.sendermobile = null;
    target.accountno = null;
    target.amount = null;
    target.txnid = null;
    target.impsrefno = null;
    target.typesel = null;
    target.status = null;
    target.done = null;
  }
}
