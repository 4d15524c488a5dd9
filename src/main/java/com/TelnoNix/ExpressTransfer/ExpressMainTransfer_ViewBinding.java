/*
 * Wires eight views of the sender transfer screen into the activity's fields by id, and unbind
 * clears them again. The one-argument constructor searches the activity's decor view, so the
 * content view must already be set. Each lookup checks that the view exists and has the expected
 * type, and names the field when it fails.
 */
package com.TelnoNix.ExpressTransfer;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

/**
 * Binds the views of ExpressMainTransfer to its @BindView fields (the code butterknife-compiler would
 * generate); a missing view or one of the wrong type throws while binding, naming the field.
 */
public class ExpressMainTransfer_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value afterwards marks the binding as cleared.
     */
    private ExpressMainTransfer target;

    public ExpressMainTransfer_ViewBinding(ExpressMainTransfer target) {
        // Uses the window's decor view as the search root, so every id below must be found
        // somewhere in the activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    public ExpressMainTransfer_ViewBinding(ExpressMainTransfer target, View source) {
        this.target = target;

        target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", TextView.class);
        target.profileMobno = Utils.findRequiredViewAsType(source, R.id.profile_mobno, "field 'profileMobno'", TextView.class);
        target.remainLimit = Utils.findRequiredViewAsType(source, R.id.remain_limit, "field 'remainLimit'", TextView.class);
        target.totalLimit = Utils.findRequiredViewAsType(source, R.id.total_limit, "field 'totalLimit'", TextView.class);
        target.listBeneficiary = Utils.findRequiredViewAsType(source, R.id.list_beneficiary, "field 'listBeneficiary'", ListView.class);
        target.fundTransfer = Utils.findRequiredViewAsType(source, R.id.fund_transfer, "field 'fundTransfer'", Button.class);
        target.addBeneficiary = Utils.findRequiredViewAsType(source, R.id.add_beneficiary, "field 'addBeneficiary'", TextView.class);
        target.logoutIdmr = Utils.findRequiredViewAsType(source, R.id.logout_idmr, "field 'logoutIdmr'", TextView.class);
    }

    @Override
    public void unbind() {
        ExpressMainTransfer target = this.target;
        // Calling unbind twice throws, since the first call already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each of the eight fields set in the constructor, so a view added there needs a
        // matching line here.
        target.profileName = null;
        target.profileMobno = null;
        target.remainLimit = null;
        target.totalLimit = null;
        target.listBeneficiary = null;
        target.fundTransfer = null;
        target.addBeneficiary = null;
        target.logoutIdmr = null;
    }
}
