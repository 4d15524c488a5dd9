/*
 * ButterKnife view binding for CouponPurchase: the constructor looks up each bound id in a source
 * view and assigns the result to the matching activity field, and unbind sets those fields back to
 * null. ButterKnife.bind in onCreate supplies the activity, so lookups run against its window.
 */
package com.TelnoNix.PanCard;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TelnoNix.R;

public class CouponPurchase_ViewBinding implements Unbinder {
  private CouponPurchase target;

  public CouponPurchase_ViewBinding(CouponPurchase target) {
    // Uses the window's decor view as the source, so ids anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public CouponPurchase_ViewBinding(CouponPurchase target, View source) {
    this.target = target;

    // Each lookup casts the view to the stated class; the quoted field name is used only in the
    // error message if the id is missing or of another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.pan = Utils.findRequiredViewAsType(source, R.id.pan, "field 'pan'", TextView.class);
    target.listBeneficiary = Utils.findRequiredViewAsType(source, R.id.list_beneficiary, "field 'listBeneficiary'", ListView.class);
    target.norecord = Utils.findRequiredViewAsType(source, R.id.norecord, "field 'norecord'", RelativeLayout.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.purchasecoupon = Utils.findRequiredViewAsType(source, R.id.purchasecoupon, "field 'purchasecoupon'", Button.class);
    target.psamsg = Utils.findRequiredViewAsType(source, R.id.psamsg, "field 'psamsg'", TextView.class);
    target.memberid = Utils.findRequiredViewAsType(source, R.id.memberid, "field 'memberid'", TextView.class);
    target.membername = Utils.findRequiredViewAsType(source, R.id.membername, "field 'membername'", TextView.class);
  }

  @Override
  public void unbind() {
    CouponPurchase target = this.target;
    // Clearing target before the fields are nulled makes a second unbind call fail with this
    // exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
    target.mobile = null;
    target.pan = null;
    target.listBeneficiary = null;
    target.norecord = null;
    target.address = null;
    target.city = null;
    target.purchasecoupon = null;
    target.psamsg = null;
    target.memberid = null;
    target.membername = null;
  }
}
