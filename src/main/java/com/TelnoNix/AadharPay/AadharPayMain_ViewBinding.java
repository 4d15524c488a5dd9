/*
 * Binds four views of AadharPayMain by id, the proceed button, the two radio buttons and the
 * result field, and nulls them on unbind. The static views that AadharPayConfirmation clears from
 * its home button are not assigned here. The one-argument constructor reads the window's decor
 * view, so the layout must be set first.
 */
package com.TelnoNix.AadharPay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class AadharPayMain_ViewBinding implements Unbinder {
  private AadharPayMain target;

  public AadharPayMain_ViewBinding(AadharPayMain target) {
    this(target, target.getWindow().getDecorView());
  }

  public AadharPayMain_ViewBinding(AadharPayMain target, View source) {
    this.target = target;

    target.proceed = Utils.findRequiredViewAsType(source, R.id.proceed, "field 'proceed'", Button.class);
    target.withdrawaeps = Utils.findRequiredViewAsType(source, R.id.withdrawaeps, "field 'withdrawaeps'", RadioButton.class);
    target.balancecheck = Utils.findRequiredViewAsType(source, R.id.balancecheck, "field 'balancecheck'", RadioButton.class);
    // Throws if R.id.result is missing from source or is not an EditText.
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", EditText.class);
  }

  @Override
  public void unbind() {
    AadharPayMain target = this.target;
    // A second unbind throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.proceed = null;
    target.withdrawaeps = null;
    target.balancecheck = null;
    target.result = null;
  }
}
