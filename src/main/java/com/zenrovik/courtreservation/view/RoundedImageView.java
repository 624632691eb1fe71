/*
 * Clips an AppCompatImageView's drawing to a rounded rectangle that covers the whole view. The
 * corner radius is a fixed 10 dp, converted to pixels by the screen density on every draw. One
 * Path and one RectF are kept as fields and reset on each draw, so onDraw allocates neither.
 */
package com.zenrovik.courtreservation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    private static final float RADIUS_DP = 10f;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Density scales dp to pixels: at density 3.0 the radius is 30 px on both axes.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip has to be set before super.onDraw, because only what is drawn after it gets
        // rounded corners.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
