package com.TelnoNix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay drawn above a scanner preview. The scanner screens only declare a field of this type.
 */
public class PointsOverlayView extends View {

    /**
     * The AttributeSet constructor is the one layout inflation calls, so it has to stay.
     */
    public PointsOverlayView(Context context) {
        super(context);
    }

    public PointsOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
