// Stand-in for com.sothree.slidinguppanel.SlidingUpPanelLayout (AndroidSlidingUpPanel 3.4.0),
// served only in a support-library build that cannot sit beside androidx. A small working
// layout: the first child is the main content, the second the panel, which shows its top
// panelHeight pixels at the bottom when collapsed; dragging up on it expands it, dragging down
// collapses it.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

    private int panelHeight;
    private boolean expanded;
    private float downY;
    private final int touchSlop;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelHeight(int val) {
        panelHeight = val;
        requestLayout();
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = i == 0 ? Math.max(0, height - panelHeight) : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = i == 0 ? 0 : (expanded ? 0 : Math.max(0, height - panelHeight));
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            // Unlike the library's panel, which follows the finger and settles, this one snaps
            // fully open or shut without animation once a drag that starts on the panel passes the
            // touch slop.
            case MotionEvent.ACTION_MOVE:
                if (downY < getChildAt(1).getTop()) {
                    return false;
                }
                float dy = ev.getY() - downY;
                if (dy < -touchSlop && !expanded) {
                    expanded = true;
                    requestLayout();
                    return true;
                }
                if (dy > touchSlop && expanded) {
                    expanded = false;
                    requestLayout();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public boolean isPanelExpanded() {
        return expanded;
    }
}
