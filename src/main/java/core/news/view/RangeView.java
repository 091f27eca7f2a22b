/*
 * Draws a horizontal line across the middle of the view, with evenly spaced dots on it, one per
 * step. Both use the primary color at reduced alpha. The step count and dot radius can be changed
 * at runtime, and each change triggers a redraw.
 */
package core.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.b.a_2;
import android.util.AttributeSet;
import android.view.View;

import bao.dientu.android.R;

import core.news.util.CommonUtils;

/**
 * Display a progress bar with step number
 */
public class RangeView extends View {

    private Paint linePaint;
    private Paint dotPaint;
    private int numberOfSteps = 0;
    private float circleRadius;

    public RangeView(Context context) {
        super(context);
        initPaints();
    }

    public RangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public RangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        final int primaryColor = a_2.c(getContext(), R.color.colorPrimary);
        // Same hue as the primary color, with alpha 120 out of 255, for both the line and the
        // dots.
        final int grayColor =
                Color.argb(120, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
        // Default radius of 2.5 dp converted to pixels; setCircleRadius replaces it with a pixel
        // value.
        circleRadius = CommonUtils.dpToPx(getContext(), 2.5f);

        if (linePaint == null) {
            linePaint = new Paint();
        }
        linePaint.setColor(grayColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        if (dotPaint == null) {
            dotPaint = new Paint();
        }
        dotPaint.setColor(grayColor);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (linePaint != null) {
            // getHeight() / 2 is integer division, so odd heights round down.
            canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, linePaint);
        }
        if (dotPaint != null) {
            // Zero or a negative count draws only the line.
            if (numberOfSteps > 0) {
                // Dot centers run from one radius in from the left edge to one radius in from the
                // right. Example: width 105, radius 2.5 and five steps give a stepWidth of 25 and
                // centers at 2.5, 27.5, 52.5, 77.5 and 102.5.
                final float availableWidth = getWidth() - circleRadius * 2f;
                // With one step the spacing is 0, so the single dot sits at the left end.
                final float stepWidth = numberOfSteps > 1 ? availableWidth / (float) (numberOfSteps - 1) : 0f;

                for (int i = 0; i < numberOfSteps; i++) {
                    final float posX = i * stepWidth + circleRadius;
                    canvas.drawCircle(posX, getHeight() / 2, circleRadius, dotPaint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    /**
     * Change number of step
     *
     * @param numberOfSteps number of dots to draw
     */
    public void setNumberOfStep(int numberOfSteps) {
        this.numberOfSteps = numberOfSteps;
        invalidate();
    }
}
