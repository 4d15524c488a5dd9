/*
 * Looks up the nine annotated views of an AepsMain screen under a root view, stores them in the
 * activity's fields, and clears those fields again on unbind. The content view must already be set
 * when the one-argument constructor runs, because it searches the window's decor view. Each
 * binding can be unbound once only.
 */
package com.TelnoNix.AePS;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

/**
 * Binds the annotated views of AepsMain (the binding ButterKnife's processor makes; the tree
 * holds none for this class). A missing id or a wrong view type fails at bind time.
 */
public class AepsMain_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled in. It becomes null once unbind has run, which marks
     * this binding as spent.
     */
    private AepsMain target;

    public AepsMain_ViewBinding(AepsMain target) {
        // Searches the window's whole decor view, so every id below must already be in the
        // activity's content view.
        this(target, target.getWindow().getDecorView());
    }

    public AepsMain_ViewBinding(AepsMain target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent under source or the view is not of the stated
        // class; the quoted text names the field in that error.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
        target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
        target.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", CheckBox.class);
        target.bankspinner = Utils.findRequiredViewAsType(source, R.id.bankspinner, "field 'bankspinner'", Spinner.class);
        target.proceed = Utils.findRequiredViewAsType(source, R.id.proceed, "field 'proceed'", Button.class);
        target.balancecheck = Utils.findRequiredViewAsType(source, R.id.balancecheck, "field 'balancecheck'", RadioButton.class);
        target.withdrawaeps = Utils.findRequiredViewAsType(source, R.id.withdrawaeps, "field 'withdrawaeps'", RadioButton.class);
        target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", EditText.class);
    }

    @Override
    public void unbind() {
        AepsMain target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to its views while the activity object itself lives on.
        target.name = null;
        target.mobile = null;
        target.amount = null;
        target.terms = null;
        target.bankspinner = null;
        target.proceed = null;
        target.balancecheck = null;
        target.withdrawaeps = null;
        target.result = null;
    }
}
