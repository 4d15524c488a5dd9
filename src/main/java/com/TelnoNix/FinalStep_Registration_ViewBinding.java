/*
 * Binds the five view fields of FinalStep_Registration by ID from a source view, and sets them
 * back to null on unbind.
 */
package com.TelnoNix;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FinalStep_Registration_ViewBinding implements Unbinder {
  private FinalStep_Registration target;

  public FinalStep_Registration_ViewBinding(FinalStep_Registration target) {
    // With no source given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public FinalStep_Registration_ViewBinding(FinalStep_Registration target, View source) {
    this.target = target;

    // The field name string is passed in for the error raised when a view is missing or has
    // another type.
    target.designationfor = Utils.findRequiredViewAsType(source, R.id.designationfor, "field 'designationfor'", Spinner.class);
    target.panno = Utils.findRequiredViewAsType(source, R.id.panno, "field 'panno'", EditText.class);
    target.aadharcardno = Utils.findRequiredViewAsType(source, R.id.aadharcardno, "field 'aadharcardno'", EditText.class);
    target.ckecouttext = Utils.findRequiredViewAsType(source, R.id.ckecouttext, "field 'ckecouttext'", TextView.class);
    target.finalcheckout = Utils.findRequiredViewAsType(source, R.id.finalcheckout, "field 'finalcheckout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FinalStep_Registration target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.designationfor = null;
    target.panno = null;
    target.aadharcardno = null;
    target.ckecouttext = null;
    target.finalcheckout = null;
  }
}
