/*
 * Binds nine views of AadharPayDeviceSelection from a view tree: a bank spinner, name, mobile,
 * amount and result text fields, a terms checkbox, the proceed button and two radio buttons. The
 * one-argument constructor uses the window's decor view, so the layout must already be set. unbind
 * clears target first and then every field, and throws if it is called again.
 */
package com.TelnoNix.AadharPay;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class AadharPayDeviceSelection_ViewBinding implements Unbinder {
  private AadharPayDeviceSelection target;

  public AadharPayDeviceSelection_ViewBinding(AadharPayDeviceSelection target) {
    this(target, target.getWindow().getDecorView());
  }

  public AadharPayDeviceSelection_ViewBinding(AadharPayDeviceSelection target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from source or names a view of another
    // type, so every listed id must exist in the layout.
    target.bankspinner = Utils.findRequiredViewAsType(source, R.id.bankspinner, "field 'bankspinner'", Spinner.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    target.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", CheckBox.class);
    target.proceed = Utils.findRequiredViewAsType(source, R.id.proceed, "field 'proceed'", Button.class);
    target.withdrawaeps = Utils.findRequiredViewAsType(source, R.id.withdrawaeps, "field 'withdrawaeps'", RadioButton.class);
    target.balancecheck = Utils.findRequiredViewAsType(source, R.id.balancecheck, "field 'balancecheck'", RadioButton.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", EditText.class);
  }

  /**
   * After this call the nine fields are null, so they must not be used again in that activity.
   */
  @Override
  public void unbind() {
    AadharPayDeviceSelection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bankspinner = null;
    target.name = null;
    target.mobile = null;
    target.amount = null;
    target.terms = null;
    target.proceed = null;
    target.withdrawaeps = null;
    target.balancecheck = null;
    target.result = null;
  }
}
