/*
 * Binds the six annotated views of AadharPayConfirmation by id from a view tree, and clears them
 * again on unbind. The one-argument constructor uses the window's decor view, so it must run after
 * setContentView. A second unbind throws.
 */
package com.TelnoNix.AadharPay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class AadharPayConfirmation_ViewBinding implements Unbinder {
  private AadharPayConfirmation target;

  public AadharPayConfirmation_ViewBinding(AadharPayConfirmation target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing from source or the view has a different type; the
   * quoted name only labels that error.
   */
  public AadharPayConfirmation_ViewBinding(AadharPayConfirmation target, View source) {
    this.target = target;

    target.adharno = Utils.findRequiredViewAsType(source, R.id.adharno, "field 'adharno'", TextView.class);
    target.bankname = Utils.findRequiredViewAsType(source, R.id.bankname, "field 'bankname'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.mobileno = Utils.findRequiredViewAsType(source, R.id.mobileno, "field 'mobileno'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
  }

  @Override
  public void unbind() {
    AadharPayConfirmation target = this.target;
    // Clearing target first makes a second unbind fail here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adharno = null;
    target.bankname = null;
    target.name = null;
    target.mobileno = null;
    target.amount = null;
    target.confirm = null;
  }
}
