/*
 * Binds the views of the Idmr_main layout to that activity's fields, and releases them for
 * ButterKnife. The constructor assigns each field from a lookup under a root view, and unbind()
 * clears the same fields and marks the binding as used.
 */
package com.TelnoNix.Idmr;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class Idmr_main_ViewBinding implements Unbinder {
    private Idmr_main target;

    /**
     * Uses the window's decor view as the search root, which works only after the activity has set
     * its content view.
     */
    public Idmr_main_ViewBinding(Idmr_main target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any id that is absent under source, or that resolves to a different widget class, makes the
     * constructor throw with the quoted field name. No field is left partly bound in silence.
     */
    public Idmr_main_ViewBinding(Idmr_main target, View source) {
        this.target = target;

        target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", TextView.class);
        target.profileMobno = Utils.findRequiredViewAsType(source, R.id.profile_mobno, "field 'profileMobno'", TextView.class);
        target.logoutIdmr = Utils.findRequiredViewAsType(source, R.id.logout_idmr, "field 'logoutIdmr'", Button.class);
        target.totalLimit = Utils.findRequiredViewAsType(source, R.id.total_limit, "field 'totalLimit'", TextView.class);
        target.remainLimit = Utils.findRequiredViewAsType(source, R.id.remain_limit, "field 'remainLimit'", TextView.class);
        target.fundTransfer = Utils.findRequiredViewAsType(source, R.id.fund_transfer, "field 'fundTransfer'", Button.class);
        target.addBeneficiary = Utils.findRequiredViewAsType(source, R.id.add_beneficiary, "field 'addBeneficiary'", Button.class);
        target.listBeneficiary = Utils.findRequiredViewAsType(source, R.id.list_beneficiary, "field 'listBeneficiary'", ListView.class);
        target.idmrTranshistory = Utils.findRequiredViewAsType(source, R.id.idmr_transhistory, "field 'idmrTranshistory'", Button.class);
    }

    @Override
    public void unbind() {
        // Clearing this.target before the fields means a repeated unbind() throws rather than
        // nulling fields a second time.
        Idmr_main target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileName = null;
        target.profileMobno = null;
        target.logoutIdmr = null;
        target.totalLimit = null;
        target.remainLimit = null;
        target.fundTransfer = null;
        target.addBeneficiary = null;
        target.listBeneficiary = null;
        target.idmrTranshistory = null;
    }
}
