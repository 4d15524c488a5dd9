// Stand-in for com.github.aakira:expandable-layout's ExpandableRelativeLayout (not served here):
// a RelativeLayout that shows or hides its content at once, without the library's animation.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void expand() {
        setVisibility(View.VISIBLE);
    }

    public void collapse() {
        setVisibility(View.GONE);
    }

    /** Expands a collapsed layout and collapses an expanded one. */
    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            collapse();
        } else {
            expand();
        }
    }
}
