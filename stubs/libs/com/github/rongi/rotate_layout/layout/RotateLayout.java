// Stand-in for com.github.rongi:rotate-layout's RotateLayout (not served): a layout that shows its
// single child turned by a multiple of 90 degrees (setAngle; 0 by default), measuring the child with
// width and height swapped for 90 and 270, and passing touches to the child in its own frame.
package com.github.rongi.rotate_layout.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RotateLayout extends ViewGroup {

    private int angle;
    private final Matrix rotateMatrix = new Matrix();
    private final Matrix touchMatrix = new Matrix();

    public RotateLayout(Context context) {
        this(context, null);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public int getAngle() {
        return angle;
    }

    /** angle in degrees, rounded to a multiple of 90. */
    public void setAngle(int angle) {
        int a = ((Math.round(angle / 90f) * 90) % 360 + 360) % 360;
        if (this.angle != a) {
            this.angle = a;
            requestLayout();
            invalidate();
        }
    }

    public View getView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean sideways() {
        return angle == 90 || angle == 270;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getView();
        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (sideways()) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredHeight(), widthMeasureSpec),
                    resolveSize(child.getMeasuredWidth(), heightMeasureSpec));
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                    resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getView();
        if (child == null) {
            return;
        }
        int w = r - l, h = b - t;
        int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
        // The child is laid out centred, then turned about the centre when drawn
        int left = (w - cw) / 2, top = (h - ch) / 2;
        child.layout(left, top, left + cw, top + ch);
        rotateMatrix.reset();
        rotateMatrix.setRotate(angle, w / 2f, h / 2f);
        rotateMatrix.invert(touchMatrix);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(rotateMatrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (angle == 0) {
            return super.dispatchTouchEvent(event);
        }
        MotionEvent turned = MotionEvent.obtain(event);
        turned.transform(touchMatrix);
        boolean handled = super.dispatchTouchEvent(turned);
        turned.recycle();
        return handled;
    }
}
