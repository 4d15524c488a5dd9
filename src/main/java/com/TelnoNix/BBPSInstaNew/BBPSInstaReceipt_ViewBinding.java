/*
 * Links the @BindView fields of BBPSInstaReceipt to views found in a given view tree and clears
 * them again. The one-argument constructor searches the activity's decor view. The two-argument
 * constructor looks up each id in source and casts the view to the field's type, failing with a
 * message that names the field when the view is absent or of another class. unbind sets every
 * bound field and the stored target to null, and a second call throws IllegalStateException.
 */
package com.TelnoNix.BBPSInstaNew;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class BBPSInstaReceipt_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark the bindings as cleared.
   */
  private BBPSInstaReceipt target;

  /**
   * Uses the decor view so that every view in the window, including the action bar area, can be
   * searched.
   */
  public BBPSInstaReceipt_ViewBinding(BBPSInstaReceipt target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each of the seventeen lookups must succeed for construction to finish; the first missing or
   * wrongly typed view aborts it.
   */
  public BBPSInstaReceipt_ViewBinding(BBPSInstaReceipt target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is not found in source or the view is not the
    // given class; the quoted text names the field in that error.
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.resstatus = Utils.findRequiredViewAsType(source, R.id.resstatus, "field 'resstatus'", TextView.class);
    target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
    target.imageresponse = Utils.findRequiredViewAsType(source, R.id.imageresponse, "field 'imageresponse'", ImageView.class);
    target.transstatus = Utils.findRequiredViewAsType(source, R.id.transstatus, "field 'transstatus'", TextView.class);
    target.billername = Utils.findRequiredViewAsType(source, R.id.billername, "field 'billername'", TextView.class);
    target.transid = Utils.findRequiredViewAsType(source, R.id.transid, "field 'transid'", TextView.class);
    target.accoradharno = Utils.findRequiredViewAsType(source, R.id.accoradharno, "field 'accoradharno'", TextView.class);
    target.kno = Utils.findRequiredViewAsType(source, R.id.kno, "field 'kno'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.consumername = Utils.findRequiredViewAsType(source, R.id.consumername, "field 'consumername'", TextView.class);
    target.consumernumber = Utils.findRequiredViewAsType(source, R.id.consumernumber, "field 'consumernumber'", TextView.class);
    target.franchise = Utils.findRequiredViewAsType(source, R.id.franchise, "field 'franchise'", TextView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", Button.class);
    target.totalamount = Utils.findRequiredViewAsType(source, R.id.totalamount, "field 'totalamount'", TextView.class);
    target.consunumber = Utils.findRequiredViewAsType(source, R.id.consunumber, "field 'consunumber'", TextView.class);
    target.conveniencefees = Utils.findRequiredViewAsType(source, R.id.conveniencefees, "field 'conveniencefees'", TextView.class);
  }

  @Override
  public void unbind() {
    BBPSInstaReceipt target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind fails at the guard above instead of
    // nulling the fields again.
    this.target = null;

    target.share = null;
    target.resstatus = null;
    target.datetime = null;
    target.imageresponse = null;
    target.transstatus = null;
    target.billername = null;
    target.transid = null;
    target.accoradharno = null;
    target.kno = null;
    target.amount = null;
    target.consumername = null;
    target.consumernumber = null;
    target.franchise = null;
    target.done = null;
    target.totalamount = null;
    target.consunumber = null;
    target.conveniencefees = null;
  }
}
