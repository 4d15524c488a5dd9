/*
 * Connects AepsMainFino's proceed button, balancecheck radio button and result text field to their
 * views by id, and clears them in unbind. When no root view is given, the search starts from the
 * window's decor view. A missing or wrongly typed view throws, and calling unbind twice throws
 * IllegalStateException.
 */
package com.TelnoNix.FinoAePS;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class AepsMainFino_ViewBinding implements Unbinder {
    private AepsMainFino target;

    public AepsMainFino_ViewBinding(AepsMainFino target) {
        this(target, target.getWindow().getDecorView());
    }

    public AepsMainFino_ViewBinding(AepsMainFino target, View source) {
        this.target = target;

        target.proceed = Utils.findRequiredViewAsType(source, R.id.proceed, "field 'proceed'", Button.class);

        target.balancecheck = Utils.findRequiredViewAsType(source, R.id.balancecheck, "field 'balancecheck'", RadioButton.class);
        target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", EditText.class);
    }

    @Override
    public void unbind() {
        AepsMainFino target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.proceed = null;
        target.balancecheck = null;
        target.result = null;
    }
}
