/*
 * Binds thirteen views of NewRegistartion to its fields by id and clears them again on unbind. The
 * two-argument constructor looks up each view under a given root and casts it to the field's type;
 * the one-argument form uses the activity window's decor view as that root. unbind drops the
 * target and sets every bound field back to null.
 */
package com.TelnoNix;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewRegistartion_ViewBinding implements Unbinder {
    private NewRegistartion target;

    public NewRegistartion_ViewBinding(NewRegistartion target) {
        // The decor view is the root of the whole window, so every id in the activity's layout can
        // be found.
        this(target, target.getWindow().getDecorView());
    }

    public NewRegistartion_ViewBinding(NewRegistartion target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under source or the view is not of the given
        // class; the quoted text names the field in that error.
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
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
