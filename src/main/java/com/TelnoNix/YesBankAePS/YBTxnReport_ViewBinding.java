/*
 * Binds the views of a YBTxnReport screen to its fields, and later clears them. A constructor
 * looks up fifteen views by resource id under a source view and stores each one in the matching
 * field of the target. unbind then nulls each of those fields and drops the target reference, so
 * it may be called only once per binding.
 */
package com.TelnoNix.YesBankAePS;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class YBTxnReport_ViewBinding implements Unbinder {
  private YBTxnReport target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set; otherwise the required lookups below find nothing.
   */
  public YBTxnReport_ViewBinding(YBTxnReport target) {
    this(target, target.getWindow().getDecorView());
  }

  public YBTxnReport_ViewBinding(YBTxnReport target, View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another type, makes ButterKnife throw,
    // and the quoted field name goes into the message. The layout must therefore hold all fifteen
    // views.
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.resstatus = Utils.findRequiredViewAsType(source, R.id.resstatus, "field 'resstatus'", TextView.class);
    target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
    target.imageresponse = Utils.findRequiredViewAsType(source, R.id.imageresponse, "field 'imageresponse'", ImageView.class);
    target.transstatus = Utils.findRequiredViewAsType(source, R.id.transstatus, "field 'transstatus'", TextView.class);
    target.transid = Utils.findRequiredViewAsType(source, R.id.transid, "field 'transid'", TextView.class);
    target.accoradharno = Utils.findRequiredViewAsType(source, R.id.accoradharno, "field 'accoradharno'", TextView.class);
    target.accountno = Utils.findRequiredViewAsType(source, R.id.accountno, "field 'accountno'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.availbal = Utils.findRequiredViewAsType(source, R.id.availbal, "field 'availbal'", TextView.class);
    target.rrnno = Utils.findRequiredViewAsType(source, R.id.rrnno, "field 'rrnno'", TextView.class);
    target.agentcode = Utils.findRequiredViewAsType(source, R.id.agentcode, "field 'agentcode'", TextView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", Button.class);
    target.bankname = Utils.findRequiredViewAsType(source, R.id.bankname, "field 'bankname'", TextView.class);
    target.linearbank = Utils.findRequiredViewAsType(source, R.id.linearbank, "field 'linearbank'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    YBTxnReport target = this.target;
    // A second unbind sees the target already cleared and fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the target holding no references to the bound views.
    target.share = null;
    target.resstatus = null;
    target.datetime = null;
    target.imageresponse = null;
    target.transstatus = null;
    target.transid = null;
    target.accoradharno = null;
    target.accountno = null;
    target.amount = null;
    target.availbal = null;
    target.rrnno = null;
    target.agentcode = null;
    target.done = null;
    target.bankname = null;
    target.linearbank = null;
  }
}
