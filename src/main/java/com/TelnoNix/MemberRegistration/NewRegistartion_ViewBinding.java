/*
 * Binds the registration form views of a NewRegistartion activity to its fields and clears them
 * again, following the Butter Knife Unbinder contract. The one-argument constructor uses the
 * activity window's decor view as the root for every lookup, and each lookup requires the view to
 * exist with the expected type. unbind may be called once; after it, every bound field of the
 * activity is null.
 */
package com.TelnoNix.MemberRegistration;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class NewRegistartion_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null here marks that the bindings have been cleared.
   */
  private NewRegistartion target;

  public NewRegistartion_ViewBinding(NewRegistartion target) {
    // The decor view is the window's root view, so ids from the activity's content layout can be
    // found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public NewRegistartion_ViewBinding(NewRegistartion target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.firstname = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'firstname'", EditText.class);
    target.lastname = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'lastname'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    target.countryspinner = Utils.findRequiredViewAsType(source, R.id.countryspinner, "field 'countryspinner'", Spinner.class);
    target.statespinner = Utils.findRequiredViewAsType(source, R.id.statespinner, "field 'statespinner'", Spinner.class);
    target.cityspinner = Utils.findRequiredViewAsType(source, R.id.cityspinner, "field 'cityspinner'", Spinner.class);
    target.zipcode = Utils.findRequiredViewAsType(source, R.id.zipcode, "field 'zipcode'", EditText.class);
    target.memberemail = Utils.findRequiredViewAsType(source, R.id.memberemail, "field 'memberemail'", EditText.class);
    target.mermerContactno = Utils.findRequiredViewAsType(source, R.id.mermerContactno, "field 'mermerContactno'", EditText.class);
    target.designationfor = Utils.findRequiredViewAsType(source, R.id.designationfor, "field 'designationfor'", Spinner.class);
    target.ckecouttext = Utils.findRequiredViewAsType(source, R.id.ckecouttext, "field 'ckecouttext'", TextView.class);
    target.finalcheckout = Utils.findRequiredViewAsType(source, R.id.finalcheckout, "field 'finalcheckout'", LinearLayout.class);
    target.townspinner = Utils.findRequiredViewAsType(source, R.id.townspinner, "field 'townspinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    NewRegistartion target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding stops referencing the activity.
    this.target = null;

    // Nulling the fields lets the activity drop its references to the bound views.
    target.firstname = null;
    target.lastname = null;
    target.address = null;
    target.countryspinner = null;
    target.statespinner = null;
    target.cityspinner = null;
    target.zipcode = null;
    target.memberemail = null;
    target.mermerContactno = null;
    target.designationfor = null;
    target.ckecouttext = null;
    target.finalcheckout = null;
    target.townspinner = null;
  }
}
