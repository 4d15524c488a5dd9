/*
 * Gives every RecyclerView child a margin of the border width on all sides and paints that margin
 * light grey. Between neighbouring cells the two margins meet, so inner lines are twice as thick
 * as the outer edge.
 */
package in.raltevik.payment.sdk.dashboard.view_type;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin border around every item of a grid, widthDp wide.
 */
public class BorderItemDecoration extends RecyclerView.ItemDecoration {
    private final int width;
    private final Paint paint = new Paint();

    public BorderItemDecoration(Context context, int widthDp) {
        // Converts dp to pixels, rounded and never below 1 px: widthDp 1 at density 1.5 gives 2
        // px, and widthDp 0 still gives 1 px.
        width = Math.max(1, Math.round(widthDp * context.getResources().getDisplayMetrics().density));
        paint.setColor(Color.parseColor("#E0E0E0"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(width, width, width, width);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int l = child.getLeft() - width, t = child.getTop() - width;
            int r = child.getRight() + width, b = child.getBottom() + width;
            // Draws four rectangles. The top and bottom strips span the full width including the
            // corners, while the side strips cover only the child's height, so no corner is
            // painted twice.
            c.drawRect(l, t, r, child.getTop(), paint);
            c.drawRect(l, child.getBottom(), r, b, paint);
            c.drawRect(l, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), r, child.getBottom(), paint);
        }
    }
}
