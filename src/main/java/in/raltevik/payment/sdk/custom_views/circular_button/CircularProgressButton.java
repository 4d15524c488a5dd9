/*
 * A button that swaps its label for a spinning 270-degree arc while busy. The spinner field is the
 * state: non-null means animating, and both startAnimation and revertAnimation check it, so
 * repeated calls do nothing. The label saved at start is restored at revert.
 */
package in.raltevik.payment.sdk.custom_views.circular_button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that turns into a spinning progress ring while its request runs: startAnimation hides
 * the label, disables the button and spins; revertAnimation brings the label back.
 */
public class CircularProgressButton extends AppCompatButton {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private ValueAnimator spinner;
    private float startAngle;
    private CharSequence label;

    public CircularProgressButton(Context context) {
        super(context);
        init();
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp in pixels, for example 8 px at density 2.
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        // The ring takes the text color read once at construction, so a later setTextColor doesn't
        // recolor it.
        ringPaint.setColor(getCurrentTextColor());
    }

    public boolean isAnimating() {
        return spinner != null;
    }

    public void startAnimation() {
        if (spinner != null) {
            return;
        }
        // The label is saved before it is cleared so that revertAnimation can put it back.
        label = getText();
        setText("");
        setEnabled(false);
        // Makes one full turn per 1000 ms at constant speed, repeating until cancelled. Each frame
        // stores the angle and redraws.
        spinner = ValueAnimator.ofFloat(0f, 360f);
        spinner.setDuration(1000);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinner.start();
    }

    public void revertAnimation() {
        if (spinner == null) {
            return;
        }
        spinner.cancel();
        // Nulling the spinner marks the button idle, which onDraw and isAnimating both read.
        spinner = null;
        setText(label);
        setEnabled(true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (spinner != null) {
            // The ring is 60% of the shorter side and centred: a 200x100 px button gets a 60 px
            // ring from (70,20) to (130,80).
            float size = Math.min(getWidth(), getHeight()) * 0.6f;
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            ring.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            // Draws three quarters of a circle starting at the animated angle, so the gap appears
            // to rotate.
            canvas.drawArc(ring, startAngle, 270f, false, ringPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animator so it stops invalidating a detached view. The spinner is left
        // non-null, so the button still counts as animating and startAnimation won't restart until
        // revertAnimation runs.
        if (spinner != null) {
            spinner.cancel();
        }
        super.onDetachedFromWindow();
    }
}
