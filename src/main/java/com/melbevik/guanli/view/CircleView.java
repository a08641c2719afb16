/*
 * Draws a light grey full ring as a track and a blue round-capped arc over it for work_count out
 * of user_count, sized to the view's shorter side and centred.
 */
package com.melbevik.guanli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose coloured arc shows the share work_count / user_count (for example the staff who
 * clocked in out of the team), starting at the top and going clockwise. Call postInvalidate after
 * the setters.
 */
public class CircleView extends View {

    private int user_count;
    private int work_count;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, e.g. 16 px at density 2, shared by both paints so the arc lies exactly
        // over the track.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(0xFFE0E0E0);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF1E88E5);
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public void setWork_count(int work_count) {
        this.work_count = work_count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's outline, so the oval is inset by half the stroke on
        // every side; otherwise the ring's outer half would be clipped at the view's edge.
        float half = backPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // With either count zero or below, only the track shows, and user_count is never a zero
        // divisor.
        if (user_count > 0 && work_count > 0) {
            // The sweep is capped at a full turn: 3 of 4 sweeps 270 degrees, and 6 of 4 sweeps
            // 360.
            float sweep = 360f * Math.min(work_count, user_count) / user_count;
            canvas.drawArc(oval, -90, sweep, false, arcPaint);
        }
    }
}
