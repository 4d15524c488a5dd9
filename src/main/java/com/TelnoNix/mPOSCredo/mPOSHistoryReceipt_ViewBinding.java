package com.TelnoNix.mPOSCredo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R.ViewIds;

public class mPOSHistoryReceipt_ViewBinding implements Unbinder {
  private mPOSHistoryReceipt target;

  public mPOSHistoryReceipt_ViewBinding(mPOSHistoryReceipt target) {
    // With no source view given, lookups run against the window's decor view, so the activity's
    // content view must already be set before this is called.
    this(target, target.getWindow().getDecorView());
  }

  public mPOSHistoryReceipt_ViewBinding(mPOSHistoryReceipt target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or its view has a
    // different type, so every id below must exist in activity_mposhistory_receipt with the
    // matching widget class.
    target.share = Utils.findRequiredViewAsType(source, ViewIds.share, "field 'share'", ImageView.class);
    target.resstatus = Utils.findRequiredViewAsType(source, ViewIds.resstatus, "field 'resstatus'", TextView.class);
    target.datetime = Utils.findRequiredViewAsType(source, ViewIds.datetime, "field 'datetime'", TextView.class);
    target.imageresponse = Utils.findRequiredViewAsType(source, ViewIds.imageresponse, "field 'imageresponse'", ImageView.class);
    target.transstatus = Utils.findRequiredViewAsType(source, ViewIds.transstatus, "field 'transstatus'", TextView.class);
    target.transid = Utils.findRequiredViewAsType(source, ViewIds.transid, "field 'transid'", TextView.class);
    target.accoradharno = Utils.findRequiredViewAsType(source, ViewIds.accoradharno, "field 'accoradharno'", TextView.class);
    target.accountno = Utils.findRequiredViewAsType(source, ViewIds.accountno, "field 'accountno'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, ViewIds.amount, "field 'amount'", TextView.class);
    target.availbal = Utils.findRequiredViewAsType(source, ViewIds.availbal, "field 'availbal'", TextView.class);
    target.rrnno = Utils.findRequiredViewAsType(source, ViewIds.rrnno, "field 'rrnno'", TextView.class);
    target.agentcode = Utils.findRequiredViewAsType(source, ViewIds.agentcode, "field 'agentcode'", TextView.class);
    target.done = Utils.findRequiredViewAsType(source, ViewIds.done, "field 'done'", Button.class);
    target.bankname = Utils.findRequiredViewAsType(source, ViewIds.bankname, "field 'bankname'", TextView.class);
    target.linearbank = Utils.findRequiredViewAsType(source, ViewIds.linearbank, "field 'linearbank'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    mPOSHistoryReceipt target = this.target;
    // Unbinding is one-shot; a second call fails loudly instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The link to the target is cleared before its fields are nulled, so this binder no longer
    // holds the activity once unbind returns.
    this.target = null;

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
