/*
 * Assigns six of the activity's views to its fields by id, and clears those fields again on
 * unbind; the surname field is not included, so the activity finds it itself.
 */
package com.TelnoNix.CBSYS;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class CBSYS_LoginSignup_ViewBinding implements Unbinder {
  private CBSYS_LoginSignup target;

  public CBSYS_LoginSignup_ViewBinding(CBSYS_LoginSignup target) {
    // Uses the window's decor view as the root to search, which is why the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public CBSYS_LoginSignup_ViewBinding(CBSYS_LoginSignup target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name when the id is missing or the view has another
    // type.
    target.mobileNo = Utils.findRequiredViewAsType(source, R.id.mobile_no, "field 'mobileNo'", EditText.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
    target.senderName = Utils.findRequiredViewAsType(source, R.id.sender_name, "field 'senderName'", EditText.class);
    target.pinCode = Utils.findRequiredViewAsType(source, R.id.pin_code, "field 'pinCode'", EditText.class);
    target.backlogin = Utils.findRequiredViewAsType(source, R.id.backlogin, "field 'backlogin'", Button.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", Button.class);
  }

  @Override
  public void unbind() {
    CBSYS_LoginSignup target = this.target;
    // A second unbind throws, since the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileNo = null;
    target.loginBtn = null;
    target.senderName = null;
    target.pinCode = null;
    target.backlogin = null;
    target.register = null;
  }
}
