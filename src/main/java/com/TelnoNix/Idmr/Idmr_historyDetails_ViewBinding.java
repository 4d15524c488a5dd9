/*
 * Binds the history-detail layout's views onto the fields of an Idmr_historyDetails activity, and
 * clears them again for ButterKnife's Unbinder. The constructor fills the fields by looking up
 * each id under a root view, and unbind() resets them to null and then refuses a second call.
 */
package com.TelnoNix.Idmr;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class Idmr_historyDetails_ViewBinding implements Unbinder {
    private Idmr_historyDetails target;

    /**
     * Looks up views under the window's decor view, so setContentView must already have run.
     */
    public Idmr_historyDetails_ViewBinding(Idmr_historyDetails target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required: a missing id or a view of another class makes the constructor
     * throw, naming the quoted field. So the layout must contain all fourteen ids listed here.
     */
    public Idmr_historyDetails_ViewBinding(Idmr_historyDetails target, View source) {
        this.target = target;

        target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
        target.resstatus = Utils.findRequiredViewAsType(source, R.id.resstatus, "field 'resstatus'", TextView.class);
        target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
        target.imageresponse = Utils.findRequiredViewAsType(source, R.id.imageresponse, "field 'imageresponse'", ImageView.class);
        target.serviceprovider = Utils.findRequiredViewAsType(source, R.id.serviceprovider, "field 'serviceprovider'", TextView.class);
        target.sendername = Utils.findRequiredViewAsType(source, R.id.sendername, "field 'sendername'", TextView.class);
        target.sendermobile = Utils.findRequiredViewAsType(source, R.id.sendermobile, "field 'sendermobile'", TextView.class);
        target.accountno = Utils.findRequiredViewAsType(source, R.id.accountno, "field 'accountno'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        target.txnid = Utils.findRequiredViewAsType(source, R.id.txnid, "field 'txnid'", TextView.class);
        target.impsrefno = Utils.findRequiredViewAsType(source, R.id.impsrefno, "field 'impsrefno'", TextView.class);
        // Both typesel and resstatus are bound and cleared here in the same way as the rest, so
        // removing either from the layout would make this constructor fail.
        target.typesel = Utils.findRequiredViewAsType(source, R.id.typesel, "field 'typesel'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", Button.class);
    }

    @Override
    public void unbind() {
        // The target is copied and cleared first, so unbind can succeed only once and any later
        // call throws IllegalStateException.
        Idmr_historyDetails target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.share = null;
        target.resstatus = null;
        target.datetime = null;
        target.imageresponse = null;
        target.serviceprovider = null;
        target.sendername = null;
        target.sendermobile = null;
        target.accountno = null;
        target.amount = null;
        target.txnid = null;
        target.impsrefno = null;
        target.typesel = null;
        target.status = null;
        target.done = null;
    }
}
