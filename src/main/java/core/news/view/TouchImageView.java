/*
 * Draws its image through one Matrix. setZoom rebuilds it from a fit-to-view scale, and pinches
 * and one-finger drags then change it step by step. onTouchEvent feeds every event to the
 * ScaleGestureDetector and tracks the last single-finger position for panning. It still passes
 * events to ImageView, so taps and clicks keep working. Each change ends in applyMatrix, which
 * shifts the image back within the view's bounds, and zoom must track the scale applied on top of
 * the fitted image.
 */
package core.news.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image and zooms it with a pinch (1x to 4x); a zoomed image pans with
 * one finger.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    /**
     * NaN means no single-finger position is known, so the next move does not pan.
     */
    private float lastX = Float.NaN;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, the view draws through the matrix given to setImageMatrix
        // instead of fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the running zoom to 1..4 and applies only the ratio to the matrix. At
                // zoom 3.5, a factor of 1.5 gives 5.25, which is clamped to 4, so the post-scale
                // is 4/3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = target / zoom;
                zoom = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /**
     * Fits the image to the view, then zooms it about the centre.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        matrix.reset();
        // A missing image, an unmeasured view or a drawable without intrinsic size leaves the
        // identity matrix.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // A 1000x500 image in a 500x500 view gets min(0.5, 1) = 0.5, becomes 500x250 and is
            // moved down by (500-250)/2 = 125.
            float scale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - d.getIntrinsicWidth() * scale) / 2, (h - d.getIntrinsicHeight() * scale) / 2);
            matrix.postScale(zoom, zoom, w / 2f, h / 2f);
        }
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the image at the kept zoom once the view is measured or resized.
        setZoom(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || event.getPointerCount() > 1) {
            // Lifting a finger, a cancel or a second finger drops the last position, so leaving a
            // pinch does not make the image jump.
            lastX = Float.NaN;
        } else if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(lastX) && zoom > 1f) {
            // Pans only while zoomed in; at zoom 1 the fitted image stays put.
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            applyMatrix();
        }
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1)) {
            lastX = event.getX();
            lastY = event.getY();
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger makes the gesture a pinch, not a tap: the press ends here.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Keeps the image centred where it is smaller than the view and edge to edge where larger.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            // Works out, for each axis, the shift that recentres the image or pulls it back to the
            // edges.
            matrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // Smaller than the view: centre it. Start 10 and end 210 in a size of 400 give
            // (400-210-10)/2 = 90, which moves the image to 100..300.
            return (size - end - start) / 2;
        }
        // Larger than the view: a gap at the start closes by moving back by start, a gap at the
        // end closes by size - end, and otherwise there is no shift.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
