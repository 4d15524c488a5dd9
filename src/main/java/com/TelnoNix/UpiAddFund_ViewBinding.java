/*
 * Connects the four UpiAddFund view fields to their views. The one-argument constructor searches
 * the window's decor view. Each lookup requires the id to exist with the expected type. unbind
 * nulls the fields and refuses a second call.
 */
package com.TelnoNix;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UpiAddFund_ViewBinding implements Unbinder {
  private UpiAddFund target;

  public UpiAddFund_ViewBinding(UpiAddFund target) {
    // Uses the whole window's view tree as the search root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public UpiAddFund_ViewBinding(UpiAddFund target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
    // naming the field in the message.
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    target.txnNote = Utils.findRequiredViewAsType(source, R.id.txnNote, "field 'txnNote'", EditText.class);
    target.proceed = Utils.findRequiredViewAsType(source, R.id.proceed, "field 'proceed'", Button.class);
    target.upisendername = Utils.findRequiredViewAsType(source, R.id.upisendername, "field 'upisendername'", EditText.class);
  }

  @Override
  public void unbind() {
    UpiAddFund target = this.target;
    // target is nulled on the first unbind, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.txnNote = null;
    target.proceed = null;
    target.upisendername = null;
  }
}
