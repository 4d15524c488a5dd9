/*
 * Wires the form views of a Pan_Registration screen into the activity's fields and later clears
 * them. A constructor looks up each view by resource id under a root view and casts it to the
 * field's type. unbind releases the activity and nulls the same fourteen fields, so both lists
 * must stay in step when a field is added or removed.
 */
package com.TelnoNix.PanCard;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class Pan_Registration_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; a null value afterwards marks the binding as cleared.
     */
    private Pan_Registration target;

    /**
     * Searches from the window's decor view, so it only finds these views once the activity's
     * layout has been set.
     */
    public Pan_Registration_ViewBinding(Pan_Registration target) {
        this(target, target.getWindow().getDecorView());
    }

    public Pan_Registration_ViewBinding(Pan_Registration target, View source) {
        this.target = target;

        // ButterKnife throws IllegalStateException naming the quoted field if the id is absent
        // under the root or the view has another type, so a layout change fails here rather than
        // leaving a null field.
        target.psaName = Utils.findRequiredViewAsType(source, R.id.psa_name, "field 'psaName'", EditText.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
        target.zip =  Utils.findRequiredViewAsType(source, R.id.zip, "field 'zip'", EditText.class);
        target.mobile1 = Utils.findRequiredViewAsType(source, R.id.mobile1, "field 'mobile1'", EditText.class);
        target.mobile2 = Utils.findRequiredViewAsType(source, R.id.mobile2, "field 'mobile2'", EditText.class);
        target.emailid = Utils.findRequiredViewAsType(source, R.id.emailid, "field 'emailid'", EditText.class);
        target.dob =  Utils.findRequiredViewAsType(source, R.id.dob, "field 'dob'", EditText.class);
        target.panNo =  Utils.findRequiredViewAsType(source, R.id.pan_no, "field 'panNo'", EditText.class);
        target.aadharNo =  Utils.findRequiredViewAsType(source, R.id.aadhar_no, "field 'aadharNo'", EditText.class);
        target.ivproof =  Utils.findRequiredViewAsType(source, R.id.ivproof, "field 'ivproof'", ImageView.class);
        target.btproof = Utils.findRequiredViewAsType(source, R.id.btproof, "field 'btproof'", AppCompatButton.class);
        target.pan =  Utils.findRequiredViewAsType(source, R.id.pan, "field 'pan'", ImageView.class);
        target.btnpan =  Utils.findRequiredViewAsType(source, R.id.btnpan, "field 'btnpan'", AppCompatButton.class);
        target.registerPsa =  Utils.findRequiredViewAsType(source, R.id.register_psa, "field 'registerPsa'", Button.class);

    }

    @Override
    public void unbind() {
        Pan_Registration target = this.target;
        // A second unbind call fails here because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.psaName = null;
        target.name = null;
        target.zip = null;
        target.mobile1 = null;
        target.mobile2 = null;
        target.emailid = null;
        target.dob = null;
        target.panNo = null;
        target.aadharNo = null;
        target.ivproof = null;
        target.btproof = null;
        target.pan = null;
        target.btnpan = null;
        target.registerPsa = null;
    }
}
